/*
 * Drives a download button on a detail page from the state of one DownloadInfo and, once a
 * download is finished, verifies and installs the file. Every download callback ends in refresh(),
 * which maps the DownloadState and the type flag to a text string and a numeric view state. For a
 * FINISHED download whose type is neither 1 nor 2, refresh() checks the file's MD5 and then its
 * signature on a ThreadManager worker. The outcome is posted to signCheckHandler, which installs
 * the file, marks an error, or offers to uninstall the old package. The flags isFirstStart and
 * isDownloading carry state between callbacks and refresh() to decide which text is shown.
 */
package com.quatetor.appstore.downloadnew;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SignUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.DetailDownloadView;

import java.io.File;

import org.xutils.ex.DbException;

public class AppDetailDownloadViewHolder extends DownloadViewHolder {

    /**
     * The holder's view, cast once; all text, progress and state output goes through it.
     */
    public DetailDownloadView btnStatus;
    /**
     * 1 shows the install-pending state and 2 shows the open state; any other value makes a
     * FINISHED download go through MD5 and signature verification.
     */
    public int type = 0;
    /**
     * Set when refresh() shows the initial state; the next STOPPED refresh keeps that text instead
     * of showing pause, then clears the flag.
     */
    private boolean isFirstStart = false;// 是否第一次开始
    /**
     * Set by the first onLoading and never cleared here; while false, a STARTED refresh shows the
     * waiting text instead of leaving the progress text.
     */
    private boolean isDownloading = false;

    /**
     * Result codes sent from the verification worker; the handler treats any code other than 1 and
     * 3 as a signature mismatch.
     */
    private final int WHAT_SING_OK = 1;
    private final int WHAT_SING_ERROR = 2;
    private final int WHAT_MD5_ERROR = 3;
    private Handler signCheckHandler;
    private Activity activity;

    public AppDetailDownloadViewHolder(View view, int type, DownloadInfo downloadInfoTemp, Activity activity) {
        super(view, downloadInfoTemp);
        // A Handler built with no Looper binds to the constructing thread's looper, so worker
        // results are handled back on that thread.
        signCheckHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_SING_OK) {
                    // Installs from the saved file path; the callbacks below touch the button only
                    // through post(), so UI changes run on the view's thread.
                    ApkController.getInstance().install(downloadInfo.getFileSavePath(), MyApplication.getApp()
                            .getApplicationContext(), new ApkController.IApkInstallController() {
                        @Override
                        public void onSuccess() {
                            try {
                                // On success the download record is removed, the button switches
                                // to the open state, and both the APK and its ".cfg" companion
                                // file are deleted.
                                DownloadManager.getInstance().removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            btnStatus.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnStatus.setCurrentText(MyApplication.getApp().getResources()
                                            .getString(R.string
                                                    .download_open));
                                    btnStatus.setState(7);
                                }
                            });
                            FileManager.deleteFile(downloadInfo.getFileSavePath());
                            FileManager.deleteFile(downloadInfo.getFileSavePath() + ".cfg");
                        }

                        @Override
                        public void onFailed(int type) {
                            // A failed install runs the same cleanup but returns the button to the
                            // initial state and shows a toast.
                            try {
                                DownloadManager.getInstance().removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            btnStatus.post(new Runnable() {
                                @Override
                                public void run() {
                                    btnStatus.setCurrentText(MyApplication.getApp().getResources()
                                            .getString(R.string
                                                    .download_init));
                                    btnStatus.setState(0);
                                    CustomerToast.showToast(AppDetailDownloadViewHolder.this.activity, "安装失败");
                                }
                            });
                            FileManager.deleteFile(downloadInfo.getFileSavePath());
                            FileManager.deleteFile(downloadInfo.getFileSavePath() + ".cfg");
                        }
                    });
                } else if (msg.what == WHAT_MD5_ERROR) {
                    // An MD5 mismatch or a worker exception shows the error state and drops the
                    // record; the downloaded file itself is left in place.
                    btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                            .download_item_error));
                    btnStatus.setState(3);
                    try {
                        DownloadManager.getInstance().removeDownload(downloadInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The explanation field is passed on as the package to uninstall, the same
                    // value given to the signature check.
                    showCantInstallDialog(downloadInfo.getExplanation());
                }
            }
        };
        btnStatus = (DetailDownloadView) view;
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void update(final DownloadInfo downloadInfo) {
        // Lets the base class replace the tracked DownloadInfo, then redraws from the new state.
        super.update(downloadInfo);
        refresh();
    }

    /**
     * Same as update() but also replaces type, which changes how FINISHED and the fallback states
     * are shown.
     */
    public void update(final DownloadInfo downloadInfo, int flagType) {
        super.update(downloadInfo);
        this.type = flagType;
        refresh();
    }

    @Override
    public void onWaiting() {
        refresh();
    }

    @Override
    public void onStarted() {
        refresh();
    }

    @Override
    public void onLoading(long total, long current) {
        isDownloading = true;
        // Computed in float and truncated: total 2000 with current 500 gives 0.25 × 100 = 25. With
        // total 0, current 0 gives NaN, which casts to 0, and a positive current gives Infinity,
        // which casts to Integer.MAX_VALUE and is clamped to 100.
        int progress = (int) (current * 1.0F / (total * 1.0F) * 100.0F);
        if (progress >= 100) progress = 100;
        if (btnStatus != null) {
            btnStatus.setProgressText("", progress * 1.0F);
        }
        LogUtil.d("refreshonLoading---------->progress=" + progress);
        // Redraws after the progress is set; in STARTED with isDownloading true, refresh() leaves
        // the progress text untouched.
        refresh();
    }

    @Override
    public void onSuccess(final File result) {
        refresh();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // Logs the failure and redraws from whatever state downloadInfo now reports.
        LogUtil.d(ex.getMessage() + "\n");
        ex.printStackTrace();
        refresh();
    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        refresh();
    }

    public void refresh() {
        // Re-enabled on every redraw; only the verification branch disables it, so any later
        // refresh makes it tappable again.
        btnStatus.setEnabled(true);
        if (downloadInfo != null) {
            DownloadState status = downloadInfo.getState();
            LogUtil.d("refresh---------->" + status + "___type=" + type);
            // View states used below: 0 initial or waiting, 1 running, 3 error or paused, 4
            // verifying, 6 install pending, 7 open.
            switch (status) {
                case ERROR:
                    btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                            .download_item_error));
                    btnStatus.setState(3);
                    break;
                case WAITING:
                    btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                            .download_waiting));
                    btnStatus.setState(0);
                    break;
                case STARTED:
                    if (!isDownloading) {
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_waiting));
                    }
                    btnStatus.setState(1);
                    break;
                case STOPPED:
                    if (!isFirstStart) {
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_pause));
                    }
                    isFirstStart = false;
                    btnStatus.setState(3);
                    break;
                case FINISHED:
                    if (type == 1) {
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_install_todo));
                        btnStatus.setState(6);

                    } else if (type == 2) {
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_open));
                        btnStatus.setState(7);

                    } else {
                        // The label holds the expected MD5 as its first '_'-separated part, so
                        // "abc_x" yields "abc".
                        String lable = downloadInfo.getLabel();
                        LogUtil.d("md5---------------->" + lable);
                        /** MD5验证 **/
                        btnStatus.setEnabled(false);
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_install));
                        btnStatus.setState(4);
                        if (!TextUtils.isEmpty(lable)) {
                            String[] md5s = lable.split("_");
                            if ((!TextUtils.isEmpty(md5s[0]))) {
                                final String md5 = md5s[0];
                                // Hashing and signature checks run off the calling thread; their
                                // only output is a message code sent to signCheckHandler.
                                ThreadManager.getInstance().addTask(new IThreadCallBack() {
                                    @Override
                                    public void onRun() {
                                        boolean md5Check = FileManager.checkFileStream(downloadInfo.getFileSavePath(),
                                                md5);
                                        LogUtil.d("md5-----------is not null----->" + md5 + "_____md5check=" +
                                                md5Check);
                                        if (md5Check) {
                                            boolean isSignOk = SignUtil.checkSingature(downloadInfo.getExplanation(),
                                                    downloadInfo.getFileSavePath());
                                            LogUtil.d("md5-----------isSignOk----->" + isSignOk);
                                            signCheckHandler.sendEmptyMessage(isSignOk ? WHAT_SING_OK :
                                                    WHAT_SING_ERROR);
                                        } else {
                                            signCheckHandler.sendEmptyMessage(WHAT_MD5_ERROR);
                                        }
                                    }

                                    @Override
                                    public void onException() {
                                        signCheckHandler.sendEmptyMessage(WHAT_MD5_ERROR);
                                    }
                                });
                                // The break is reached only once a task is queued; an empty label
                                // or an empty first part falls through to the error branch below.
                                break;
                            }
                        }
                        // Without an MD5 to check, the download is treated as failed and its
                        // record removed, but the file is not deleted.
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_item_error));
                        btnStatus.setState(3);
                        try {
                            DownloadManager.getInstance().removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    // Any other state shows open when type is 2, otherwise the initial state with
                    // isFirstStart set.
                    if (type == 2) {
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_open));
                        btnStatus.setState(7);
                    } else {
                        btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                                .download_init));
                        btnStatus.setState(0);
                        isFirstStart = true;
                    }
                    break;
            }
        } else { // 没有下载任务
            // With no download record, the button shows open for type 2 and the initial state
            // otherwise; isFirstStart is set either way.
            if (type == 2) {
                btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                        .download_open));
                btnStatus.setState(7);
            } else {
                btnStatus.setCurrentText(MyApplication.getApp().getResources().getString(R.string
                        .download_init));
                btnStatus.setState(0);
            }
            isFirstStart = true;
        }
    }


    /**
     * Shows a confirm dialog telling the user the app signature does not match and the old version
     * must be uninstalled before the new one can be installed.
     */
    private void showCantInstallDialog(final String packagename) {
        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("应用签名异常，需先卸载老版本，再安装新版本！", "确定卸载", "取消", true, new AlertDialogUtil
                .DialogBtnOnClickListener() {
            @Override
            public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
                // Requests removal of the given package, then closes the dialog if it is still
                // reachable.
                ApkController.getInstance().uninstall(packagename, MyApplication.getApp());
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }
            }

            @Override
            public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
                // Cancel only closes the dialog; the download record has not been removed on this
                // path.
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }
            }
        });
        // 显示窗口
        AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
    }

}
