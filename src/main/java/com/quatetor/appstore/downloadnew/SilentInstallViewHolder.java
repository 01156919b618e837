/*
 * Follows one download with no visible widgets and installs the result without user interaction.
 * Each callback calls refresh, which only logs in the waiting, started and stopped states. In the
 * ERROR state it checks free space, shows a toast when space is short, and removes the download
 * record. In the FINISHED state it checks the file against the MD5 from its label on a worker
 * thread and installs the file when the two match.
 */
package com.quatetor.appstore.downloadnew;

import android.text.TextUtils;
import android.view.View;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.utils.FileUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.widgets.CustomerToast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class SilentInstallViewHolder extends DownloadViewHolder {

    private static final String TAG = SilentInstallViewHolder.class.getSimpleName();

    public SilentInstallViewHolder(View view, DownloadInfo downloadInfoTemp) {
        super(view, downloadInfoTemp);
    }

    public void update(DownloadInfo downloadInfo) {
        super.update(downloadInfo);
        refresh();
    }

    // 等待下载
    public void onWaiting() {
        refresh();
    }

    // 下载开始
    public void onStarted() {
        refresh();
    }

    // 下载进度回调，total 和 current 为当前下载的总量和已下载量
    public void onLoading(long total, long current) {
        // Progress is computed only for the log line; nothing is displayed.
        int progress = (int) ((current * 1.0f / (total * 1.0f)) * 100);
        LogUtil.d(TAG + " refresh onLoading---------->progress=" + progress);
        refresh();
    }

    // 下载完成，返回下载的文件result
    public void onSuccess(File result) {
        refresh();
    }

    // 下载失败
    public void onError(Throwable ex, boolean isOnCallback) {
        refresh();
    }

    // 取消下载
    public void onCancelled(Callback.CancelledException cex) {
        refresh();
    }

    public void refresh() {
        if (downloadInfo != null) {
            DownloadState status = downloadInfo.getState();
            LogUtil.d(TAG + " refresh---------->" + status + " name=" + downloadInfo.getName());
            switch (status) {
                // 错误
                case ERROR:
                    LogUtil.d(TAG + " 下载异常中");
                    // The total size is divided by 1024 before the space check; the toast only
                    // explains the failure, and the record is removed in every ERROR case.
                    if(!FileUtil.isAvailabeDownload(downloadInfo.getTotalSize()/1024)){
                        LogUtil.d(TAG + " 磁盘空间不足 需要空间：" + downloadInfo.getTotalSize());
                        CustomerToast.showToast(MyApplication.appContext,MyApplication.appContext.getString(R.string.sdcard_availablenotenough));
                    }
                    removeDownLoad(downloadInfo);
                    break;
                // 等待
                case WAITING:
                    LogUtil.d(TAG + " 下载等待中");
                    break;
                //正在下载
                case STARTED:
                    LogUtil.d(TAG + " 正在下载");
                    break;
                // 停止
                case STOPPED:
                    LogUtil.d(TAG + " 正在暂停");
                    break;
                // 完成
                case FINISHED:
                    LogUtil.d(TAG + " 正在完成");
                    String md5 = downloadInfo.getLabel();
                    LogUtil.d(TAG + " md5---------------->" + md5);

                    // Both a non-empty label and an existing file are needed; otherwise a finished
                    // entry is left as it is, with no error shown and no record removed.
                    if (!TextUtils.isEmpty(md5) && new File(downloadInfo.getFileSavePath()).exists()) {
                        LogUtil.d(TAG + " md5-----------is not null----->" + md5);
                        String[] md5s = md5.split("_");
                        // The MD5 is the part of the label before the first underscore; an empty
                        // first part skips the check.
                        if (md5s != null && md5s.length > 0 && !TextUtils.isEmpty(md5s[0])) {
                            md5 = md5s[0];
                            final String mdd5Str = md5;
                            // Each refresh that reaches this point queues its own check, since
                            // nothing records that this file was already sent.
                            ThreadManager.getInstance().addTask(new IThreadCallBack() {
                                @Override
                                public void onRun() {
                                    boolean md5Check = FileManager.checkFileStream(downloadInfo.getFileSavePath(), mdd5Str);// MD5校验
                                    LogUtil.d(TAG + " md5-----------is not null----->" + mdd5Str + "_____md5check=" + md5Check);
                                    // The install starts from the worker thread; only a successful
                                    // install removes the record, while a failed install or an MD5
                                    // mismatch leaves both the record and the file in place.
                                    if (md5Check) {
                                        ApkController.getInstance().install(downloadInfo.getFileSavePath(), MyApplication.getApp().getApplicationContext(), new ApkController.IApkInstallController() {
                                            @Override
                                            public void onSuccess() {
                                                removeDownLoad(downloadInfo);
                                                LogUtil.d("AppStore:" + "SilentInstallViewHolder-------------->安装成功");
                                            }

                                            @Override
                                            public void onFailed(int type) {
                                                LogUtil.d("AppStore:" + "SilentInstallViewHolder-------------->安装失败");
                                            }
                                        });
                                        LogUtil.d(TAG + " install end  md5="+downloadInfo.getLabel());
                                    }
                                }

                                // Exceptions in the task are ignored.
                                @Override
                                public void onException() {
                                }
                            });
                        }
                    }
                    break;
                default:
                    LogUtil.d(TAG + " 下载其它状态");
                    break;

            }
        } else {
            LogUtil.d(TAG + " 下载任务downloadInfo为空");
        }
    }

    /**
     * Removes the record by the entry's explanation rather than by the object; a database error is
     * only printed.
     */
    private void removeDownLoad(DownloadInfo downloadInfo) {
        try {
            LogUtil.d(TAG + " Download removeDownLoad " + downloadInfo.toString());
            DownloadManager.getInstance().removeDownload(downloadInfo.getExplanation());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
