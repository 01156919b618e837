package com.quatetor.appstore.manager;

import android.text.TextUtils;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.downloadnew.DownloadState;
import com.quatetor.appstore.downloadnew.SilentInstallViewHolder;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;

import java.io.File;
import java.util.List;

import org.xutils.ex.DbException;

/**
 * 强制安装: downloads and installs the sycinfo forced-install list (DataCenter) that is missing
 * or older on the box. Safe to call at every start: a running transfer is only re-bound.
 */
public class SilentInstallManager {

    private static final String TAG = SilentInstallManager.class.getSimpleName();

    private static SilentInstallManager instance;

    private SilentInstallManager() {
    }

    public static synchronized SilentInstallManager getInstance() {
        if (instance == null) {
            instance = new SilentInstallManager();
        }
        return instance;
    }

    public void start() {
        List<AmtApplication> installList = DataCenter.getInstance().getForcedInstallList();
        if (installList == null || installList.isEmpty()) {
            LogUtil.d(TAG + " no forced install app");
            return;
        }
        for (AmtApplication app : installList) {
            if (app == null || TextUtils.isEmpty(app.getApkFileName())
                    || !PackageUtil.isNeedInstall(app.getPackageName(), app.getVersionCode(), MyApplication.appContext)) {
                continue;
            }
            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(app.getApkFileName());
            SilentInstallViewHolder viewHolder = new SilentInstallViewHolder(null, info);
            if (info != null && info.getState() == DownloadState.FINISHED) {
                LogUtil.d(TAG + " install downloaded " + app.getPackageName());
                viewHolder.update(info);
                continue;
            }
            LogUtil.d(TAG + " download " + app.getPackageName());
            try {
                DownloadManager.getInstance().startDownload(
                        app.getAppDownLoadUrl() + "&token=" + DataCenter.getInstance().getToken(),
                        app.getApkFileName(),
                        FileManager.FILEPATH + File.separator + app.getApkFileName(),
                        app.getPackageName(),
                        app.getName(),
                        app.getHttpIco(),
                        true,
                        false,
                        viewHolder);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
