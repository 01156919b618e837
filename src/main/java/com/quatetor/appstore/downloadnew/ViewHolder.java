/*
 * Drives one AnimDownloadProgressButton, which is the holder's own view, and an update dialog from
 * one download's callbacks. Progress callbacks set the button's percentage and the dialog's size
 * and speed text, and every callback ends in refresh, which maps the DownloadState to a button
 * state and a dialog message. On FINISHED, refresh checks the file against the MD5 in its label on
 * a worker thread, returns to the main looper, and either installs the APK or reports an error.
 * Each failed check and each install outcome removes the download record.
 */
package com.quatetor.appstore.downloadnew;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.view.UpdateDialogUtil;
import com.quatetor.appstore.widgets.AnimDownloadProgressButton;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

public class ViewHolder extends DownloadViewHolder {

    /**
     * The view passed to the constructor, cast; the constructor throws ClassCastException for any
     * other type of view.
     */
    public AnimDownloadProgressButton btnStatus;

    /**
     * Bytes downloaded at the previous progress call, used for the speed delta.
     */
    public long lastCurr = 0;

    /**
     * Time of the previous progress call, or of onStarted; while it is zero, elapsed time is not
     * used.
     */
    public long startTime = 0;

    /**
     * Must be non-null, because onLoading and refresh call it without checking.
     */
    public UpdateDialogUtil.UpdateContentDialog dialog;

    public ViewHolder(View view, DownloadInfo downloadInfoTemp, UpdateDialogUtil.UpdateContentDialog dialog) {
        super(view, downloadInfoTemp);
        btnStatus = (AnimDownloadProgressButton) view;
        this.dialog = dialog;
        // Starts the button at 0% before any callback arrives.
        btnStatus.setProgress("", 0.0f);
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
        startTime = System.currentTimeMillis();
        refresh();
    }

    // 下载进度回调，total 和 current 为当前下载的总量和已下载量
    public void onLoading(long total, long current) {
        // Percent, truncated and capped at 100; for example, 512 of 2048 bytes gives 25, which the
        // dialog gets as "25".
        int progress = (int) ((current * 1.0f / (total * 1.0f)) * 100);
        progress = progress >= 100 ? 100 : progress;
        if (btnStatus != null) {
            LogUtil.d("refreshonLoading-----1111----->progress=" + progress);
            btnStatus.setProgress("", progress * 1.0f);
            dialog.showDownloading(true, "" + progress);
            // Megabytes cut to two decimals; for example, 5,242,880 bytes gives 5.0M.
            String progressStr = (int) ((current * 1.0f / 1024f / 1024f) * 100) / 100f + "M/" + (int) ((total * 1.0f / 1024f / 1024f) * 100) / 100f + "M";
            String speedStr = "Kb/s";
            // Bytes since the last call, in Kb, divided by whole elapsed seconds with a one-second
            // floor: 1,048,576 new bytes over 3000 ms give 1024 / 3 = 341 Kb/s. A value of exactly
            // 1024 stays in Kb/s, because only values above 1024 switch to M/s.
            long speed = (current - lastCurr) / 1024;// Kb
            if (0 != startTime) {
                long dur = System.currentTimeMillis() - startTime;// ms
                dur = dur > 1000 ? dur : 1000;
                speed = speed / (dur / 1000);
            }
            if (speed > 1024) {
                speed = speed / 1024;
                speedStr = "M/s";
            }
            speed = speed < 0 ? 0 : speed;
            dialog.setSpeed(progressStr, speed + speedStr);

        }
        LogUtil.d("refreshonLoading---------->progress=" + progress);
        // Reset after each call, so the next speed covers only the interval since this call.
        lastCurr = current;
        startTime = System.currentTimeMillis();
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
        // The button is disabled on every redraw and in every state; nothing in this class enables
        // it.
        btnStatus.setEnabled(false);
        if (downloadInfo != null) {
            DownloadState status = downloadInfo.getState();
            LogUtil.d("refresh---------->" + status);
            switch (status) {
                case ERROR:// 错误
                    btnStatus.setState(3);
                    // An ERROR only updates the display; the record is kept.
                    dialog.showDownloadComplete("下载错误");
                    break;
                case WAITING:// 等待
                    btnStatus.setState(0);
                    break;
                case STARTED://正在下载
                    btnStatus.setState(1);
                    break;
                case STOPPED:// 停止
                    btnStatus.setState(3);
                    break;
                case FINISHED:// 完成
                    // The expected MD5 is the part of the label before the first underscore; an
                    // empty label or an empty first part reports a download error and removes the
                    // record.
                    String md5 = downloadInfo.getLabel();
                    LogUtil.d("md5---------------->" + md5);
                    btnStatus.setEnabled(false);
                    btnStatus.setState(4);
                    // The installing text is shown first and is replaced by the error text below
                    // if the label has no MD5.
                    dialog.showDownloadComplete("正在安装");
                    if (TextUtils.isEmpty(md5)) {
                        btnStatus.setState(3);
                        dialog.showDownloadComplete("下载错误");
                        try {
                            DownloadManager.getInstance().removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.d("md5-----------is not null----->" + md5);
                        String[] md5s = md5.split("_");
                        if (TextUtils.isEmpty(md5s[0])) {
                            btnStatus.setState(3);
                            dialog.showDownloadComplete("下载错误");
                            try {
                                DownloadManager.getInstance().removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            md5 = md5s[0];
                            final String md5Value = md5;
                            // The path is read now, on the calling thread, for the worker's MD5
                            // check; the install below reads it again from downloadInfo.
                            final String savePath = downloadInfo.getFileSavePath();
                            ThreadManager.getInstance().addTask(new IThreadCallBack() {
                                @Override
                                public void onRun() {
                                    final boolean md5Check = FileManager.checkFileStream(savePath, md5Value);// MD5校验
                                    // The result goes back to the main looper, so the button and
                                    // dialog change on the UI thread and the install starts from
                                    // there.
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.d("md5-----------is not null----->" + md5Value + "_____md5check=" + md5Check);
                                            if (md5Check) {
                                                ApkController.getInstance().install(downloadInfo.getFileSavePath(), MyApplication.getApp().getApplicationContext(), new ApkController.IApkInstallController() {
                                                    @Override
                                                    public void onSuccess() {
                                                        LogUtil.d("AppStore:" + "ViewHolder-------------->安装成功");
                                                        try {
                                                            DownloadManager.getInstance().removeDownload(downloadInfo);
                                                        } catch (DbException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // After a successful install the APK file is
                                                        // deleted; a failed install removes the record but
                                                        // leaves the file.
                                                        FileManager.deleteFile(downloadInfo.getFileSavePath());

                                                    }

                                                    @Override
                                                    public void onFailed(int type) {
                                                        LogUtil.d("AppStore:" + "ViewHolder-------------->安装失败");
                                                        try {
                                                            DownloadManager.getInstance().removeDownload(downloadInfo);
                                                        } catch (DbException e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Posted through the button, so the dialog text
                                                        // changes on the UI thread whatever thread the
                                                        // failure callback uses.
                                                        btnStatus.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                dialog.showDownloadComplete("安装失败");
                                                            }
                                                        });
                                                    }
                                                });
                                            } else {
                                                btnStatus.setState(3);
                                                dialog.showDownloadComplete("下载错误");
                                                try {
                                                    DownloadManager.getInstance().removeDownload(downloadInfo);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }

                                // An exception in the task is ignored, and the dialog keeps its
                                // installing text.
                                @Override
                                public void onException() {
                                }
                            });
                        }
                    }
                    break;
                default:
                    btnStatus.setState(0);
                    break;

            }
        }
    }
}
