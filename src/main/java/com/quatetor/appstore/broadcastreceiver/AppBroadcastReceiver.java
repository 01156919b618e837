/*
 * Reacts to package added and removed broadcasts: onReceive runs both doInstall and doUnstall, and
 * each acts only when the action matches its own constant. An install cleans up any matching
 * download item, forced install files and forced update files, then reports the package to the
 * server with type 1. A removal updates the local app table, may send a pending uninstall report
 * through AmtDataUtil, and reports type 0. Screens register Handlers in a static map by tag and
 * receive PACKAGE_ADDED or PACKAGE_REMOVE as empty messages.
 */
package com.quatetor.appstore.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.amtdatareport.AmtDataUtil;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.download.ListController;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.widgets.CustomerToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.ex.DbException;

public class AppBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = AppBroadcastReceiver.class.getSimpleName();
    /**
     * Values that registered Handlers receive in msg.what: 122 after a matching download item is
     * installed, 123 after any package removal.
     */
    public static final int PACKAGE_ADDED = 122;
    public static final int PACKAGE_REMOVE = 123;

    /**
     * Static so registrations outlive any single receiver instance; a LinkedHashMap makes the
     * notification order follow registration order.
     */
    private static Map<String, Handler> handlerCallBacks = new LinkedHashMap<String, Handler>();

    /**
     * A null handler is ignored. Re-registering a tag removes the old entry before putting the new
     * one, which also moves the tag to the end of the notification order.
     */
    public static void addHandlerCallBack(String tag, Handler handler) {
        if (null != handler) {
            if (handlerCallBacks.containsKey(tag)) {
                removeHandlerCallBack(tag);
            }
            handlerCallBacks.put(tag, handler);
            LogUtil.d("AppBroadcastReceiver addHandlerCallBack size=" + handlerCallBacks.size());
        } else {
            LogUtil.d("AppBroadcastReceiver addHandlerCallBack failed because existed size=" + handlerCallBacks.size());
        }
    }

    /**
     * An unknown tag only produces a log line, so removing the same tag twice changes nothing.
     */
    public static void removeHandlerCallBack(String tag) {
        if (handlerCallBacks.containsKey(tag)) {
            handlerCallBacks.remove(tag);
            LogUtil.d("AppBroadcastReceiver removeHandlerCallBack success after size=" + handlerCallBacks.size());
        } else {
            LogUtil.d("AppBroadcastReceiver removeHandlerCallBack failed because notexisted size=" + handlerCallBacks.size());
        }
    }

    String packageName;
    /**
     * Created fresh on each removal with the receiving context.
     */
    private AppDao appDao;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG + " intent.getAction()==" + intent.getAction());

        // Both methods are called for every broadcast; the action check inside each makes only one
        // of them act.
        doInstall(context, intent);

        doUnstall(context, intent);
    }

    private void doInstall(Context context, Intent intent) {
        String packageName;
        boolean isInstallSuccess = false;
        packageName = "";
        String action = intent.getAction();
        if (ActionUtils.APP_ADD.equals(action)) {
            packageName = intent.getDataString();
            LogUtil.d(TAG + " doInstall nomal******************* " + packageName);
            // The data string has the form package:<name>, and everything after the last colon is
            // kept. For example, package:com.example.app gives com.example.app. With no colon the
            // index is -1, and the whole string is kept.
            packageName = packageName.substring(packageName.lastIndexOf(":") + 1, packageName.length());
            isInstallSuccess = true;
            LogUtil.d(TAG + " doInstall nomal " + packageName);
        }
        if (isInstallSuccess) {
            MyApplication.getApp().setNativeApp();

            List<DownItem> downList = DataCenter.getInstance().getDownList();
            if (null != downList) {
                for (int i = 0; i < downList.size(); ++i) {
                    DownItem item = downList.get(i);
                    // Every download item is checked, so handlers get PACKAGE_ADDED once per
                    // matching item, and not at all when the package is not in the download list.
                    doInstallAfter(context, packageName, item);
                }
            }
            List<AmtApplication> silentInstallList = DataCenter.getInstance().getForcedInstallList();
            if (null != silentInstallList) {
                for (int i = 0; i < silentInstallList.size(); ++i) {
                    AmtApplication app = silentInstallList.get(i);
                    // Forced installs keep their apk under FILEPATH by apk file name; both the apk
                    // and its .cfg are deleted and the matching download record is removed.
                    if (app.getPackageName().equals(packageName)) {
                        String fileName = app.getApkFileName();
                        FileManager.deleteFile(FileManager.FILEPATH + File.separator + fileName);
                        FileManager.deleteFile(FileManager.FILEPATH + File.separator + fileName + ".cfg");
                        LogUtil.d(TAG + " doInstall delete silentInstallApp " + packageName + " fileName=" + fileName);

                        DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(app.getApkFileName());
                        try {
                            DownloadManager.getInstance().removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            List<DownItem> silentUpdateList = DataCenter.getInstance().getForcedUpdateList();
            if (null != silentUpdateList) {
                for (int i = 0; i < silentUpdateList.size(); ++i) {
                    DownItem downItem = silentUpdateList.get(i);
                    AmtApplication app = downItem.getApp();
                    // Forced updates live under FORCEDPATH instead; only the files are deleted
                    // here, and no download record is removed.
                    if (app.getPackageName().equals(packageName)) {
                        String fileName = app.getApkFileName();
                        FileManager.deleteFile(FileManager.FORCEDPATH + File.separator + fileName);
                        FileManager.deleteFile(FileManager.FORCEDPATH + File.separator + fileName + ".cfg");
                        LogUtil.d(TAG + " doInstall delete silentUpdateList " + packageName + " fileName=" + fileName);
                    }
                }
            }

            LogUtil.d(TAG + " 安装了" + packageName);
            // Type 1 marks an install; toServer sends it as the string "1".
            toServer(packageName, 1);
        }
    }

    private void doInstallAfter(Context context, String packageName, DownItem item) {
        AmtApplication app = item.getApp();
        boolean isInstalledApp = app.getPackageName().equals(packageName);
        LogUtil.d(TAG + " installed by normal 系统读取：packageName ==" + packageName + " 服务器读取：PackageName ==" + app.getPackageName() + "  isInstalledApp=" + isInstalledApp);

        if (isInstalledApp) {
            // The new state 6 is saved through updateDownList before removeDownItem takes the item
            // out of the list.
            item.setState(6);
            ListController.updateDownList(item);
            ListController.removeDownItem(item);
            //安装后删除下载记录和安装包
            try {
                // The download record is looked up by package name here, unlike the forced install
                // path, which goes through the apk file name.
                DownloadManager.getInstance().removeDownload(packageName);
            } catch (DbException e) {
                e.printStackTrace();
            }

            // Normal downloads are stored under FILEPATH with the file's MD5 as their name; the
            // apk and its .cfg are removed only when that apk file still exists.
            String fileName = item.getFileMD5();
            File downpath = new File(FileManager.FILEPATH + File.separator + fileName);

            if (null != downpath && downpath.exists()) {
                FileManager.deleteFile(FileManager.FILEPATH + File.separator + fileName);
                FileManager.deleteFile(FileManager.FILEPATH + File.separator + fileName + ".cfg");
            }

            // The freed size shown is the item's total download size, formatted by
            // CommonUtil.getSize.
            CustomerToast.showToast(context, item.getName() + "安装成功,已删除安装包，为您节省空间" + CommonUtil.getSize(item.getTotalSize()));
            LogUtil.d(TAG + "*************************" + handlerCallBacks.size());
            for (Handler handler : handlerCallBacks.values()) {
                if (null != handler) {
                    LogUtil.d(TAG + "*************************sendEmptyMessage");
                    handler.sendEmptyMessage(PACKAGE_ADDED);
                }
            }
        }
    }

    private void doUnstall(Context context, Intent intent) {
        boolean isUnstallSuccess = false;
        String packageName = "";
        String action = intent.getAction();
        if (ActionUtils.APP_REMOVE.equals(action)) {
            packageName = intent.getDataString();
            packageName = packageName.substring(packageName.lastIndexOf(":") + 1, packageName.length());
            isUnstallSuccess = true;
            LogUtil.d(TAG + " doUnstall nomal " + packageName);
        }
        if (isUnstallSuccess) {
            MyApplication.getApp().setNativeApp();
            appDao = new AppDao(context);
            // The removed package's row is deleted in every case.
            appDao.delete(packageName);

            // Removing this app's own package clears the whole table; any other package only sets
            // DataCenter's deleted flag.
            if (packageName.equals(context.getPackageName())) {
                appDao.deleteAll();
            } else {
                DataCenter.getInstance().setDeletedApp(true);
            }
            // Produces a 14-digit timestamp, from year down to seconds, in the device's time zone.
            SimpleDateFormat date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The uninstall report is sent only when a payload was prepared for exactly this
            // package; its time is stamped just before postMessage serializes it.
            if (null != AmtDataUtil.mAmtUninstallData && AmtDataUtil.mAmtUninstallData.getPackage_name().equals(packageName)) {
                AmtDataUtil.mAmtUninstallData.setUninstall_time(date.format(Long.valueOf(System.currentTimeMillis())));
                AmtDataUtil.postMessage(AmtDataUtil.TYPE_UNINSTALL);
            }

            LogUtil.d(TAG + "*************************" + handlerCallBacks.size());
            // Unlike the install path, handlers get PACKAGE_REMOVE once for every removal,
            // whatever the package.
            for (Handler handler : handlerCallBacks.values()) {
                if (null != handler) {
                    LogUtil.d(TAG + "*************************sendEmptyMessage");
                    handler.sendEmptyMessage(PACKAGE_REMOVE);
                }
            }

            toServer(packageName, 0);
            LogUtil.d(TAG + " do unstall over " + packageName);
        }
    }

    /**
     * Reports an install (1) or removal (0) for the package; errors and failures are only logged
     * and nothing is retried.
     */
    private void toServer(String pkgName, final int type) {
        IHttpCallback httpCallback = new IHttpCallback() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(int failCode) {
                LogUtil.e("AppBroadcastReceiver toServer postInstallor onError");
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                LogUtil.e("AppBroadcastReceiver toServer postInstallor onFailed");
            }
        };

        ServerUtil.postInstallor(pkgName, type + "", httpCallback);
    }
}
