/*
 * Builds a device report, serializes it to JSON with Gson, and then either posts it to the server
 * or, while offline, appends it to a local file through FileUtil. The base record is created once
 * and kept in a static field. Device fields are therefore read on the first call only, and later
 * calls just overwrite the type and payload. NetUtil.isConnectBefore carries the last seen network
 * state between calls. A switch from offline to online replays the saved lines before the new
 * record is sent.
 */
package com.quatetor.appstore.amtdatareport;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.utils.ServerUtil;
import com.google.gson.Gson;

public class AmtDataUtil {
    private static final String TAG = "AmtDataUtil";
    /**
     * 卸载
     */
    public static final int TYPE_UNINSTALL = 1;
    private static BaseAmtData mBaseAmtData;
    /**
     * Payload for uninstall reports; AppBroadcastReceiver stamps its time and calls postMessage
     * only when its package name matches the removed package.
     */
    public static AmtUninstallData mAmtUninstallData;

    public static void postMessage(int dataType) {
        if (mBaseAmtData == null) {
            mBaseAmtData = new BaseAmtData();
            mBaseAmtData.setDev_mac(DataCenter.getInstance().getMac());
            mBaseAmtData.setDev_model(Build.MODEL);
            mBaseAmtData.setOs_version(Build.VERSION.RELEASE);
            String appVersionName;
            PackageManager pm = MyApplication.appContext.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(MyApplication.appContext.getPackageName(), 0);
                appVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // If the package info cannot be found, the version becomes an empty string and the
                // report still goes ahead.
                appVersionName = "";
                e.printStackTrace();
            }
            mBaseAmtData.setAppstore_version(appVersionName);
        }
        switch (dataType) {
            case TYPE_UNINSTALL:
                mBaseAmtData.setData_type("app_uninstall");
                // When no uninstall payload is set, data_info keeps whatever an earlier call
                // stored, because the same record object is reused.
                if (mAmtUninstallData != null) {
                    mBaseAmtData.setData_info(mAmtUninstallData);
                }
                break;
        }
        Gson gson = new Gson();
        String app_data = gson.toJson(mBaseAmtData);
        if (NetUtil.isNetConnected(ActivityLog.context)) {//联网，先把之前断网保存的数据上报服务器，再上报当前的信息
            if (!NetUtil.isConnectBefore) {
                //该次联网网络连接状态有变化，做相应处理：把写在文件中的上报过来
                FileUtil.readDataFromFile();
            }
            // Posted after the replay, so lines saved while offline are sent before the current
            // record.
            postMessage2Server(app_data);

            //记录网络连接状态
            NetUtil.isConnectBefore = true;
        } else {//未联网，上报的数据就写在文件中
            FileUtil.writeDataToFile(app_data);
            //记录网络连接状态
            NetUtil.isConnectBefore = false;
        }
    }

    public static void postMessage2Server(String app_data) {
        IHttpCallback<Integer> httpCallback = new IHttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                switch (integer) {
                    case 20010000:

                        break;
                }
            }

            @Override
            public void onError(int failCode) {

            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {

            }
        };

        ServerUtil.postCollectDate(app_data, httpCallback);
    }
}
