/*
 * Binds one download entry in a list to its row widgets and keeps them in step with the download's
 * state. Each download callback and each update call ends in refresh, which switches on the
 * current DownloadState to set the labels, the StatusButton state and the pause row. When a
 * download is FINISHED and the holder's type is not 1, refresh takes the MD5 from the label and
 * checks the file and then its signature on a ThreadManager worker. It sends the outcome to
 * signCheckHandler, which installs the APK, marks the entry as failed, or offers to uninstall the
 * existing app. Each install outcome and each failed MD5 check removes the download record and,
 * where pba is set, asks the adapter to update.
 */
package com.quatetor.appstore.downloadnew;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.DownLoadActivity;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SignUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.widgets.ItemDownloadView;
import com.quatetor.appstore.widgets.StatusButton;

import java.io.File;

import org.xutils.ex.DbException;

public class ListDownloadViewHolder extends DownloadViewHolder {

    /**
     * The row widgets are public and assigned from outside; refresh uses rlPause, txtState,
     * btnPause and btnStatus without null checks, so they must be set before the first update or
     * download callback.
     */
    public RelativeLayout rlAppTitle;

    public ImageView imgHeader;

    public TextView txtName, txtCrossSize, txtTotalSize, txtSpeed;

    public TextView txtState;

    public StatusButton btnPause;

    public ItemDownloadView btnStatus;

    public RelativeLayout rlPause;

    public RelativeLayout rlCancel;

    /**
     * Downloaded byte count at the previous onLoading call; its difference to the next current
     * value gives the bytes used for the speed figure.
     */
    private long lastCurr = 0;

    /**
     * Time of the previous progress call, or of onStarted; while it is zero, the speed is not
     * divided by elapsed time.
     */
    private long startTime = 0;

    /**
     * Mode flag from the constructor or update(info, flagType); a value of 1 makes a FINISHED
     * download show as complete without any check or install.
     */
    private int type = 0;

    private Activity mContext;

    /**
     * The DownloadInfo whose finished file was last sent for checking; it is compared by
     * reference, so repeated refreshes of the same finished object queue the MD5 and signature
     * check only once.
     */
    private DownloadInfo checkedInfo;

    /**
     * Message codes sent from the worker task to signCheckHandler; WHAT_SING_ERROR has no branch
     * of its own and is handled by the handler's final else.
     */
    private final int WHAT_SING_OK = 1;
    private final int WHAT_SING_ERROR = 2;
    private final int WHAT_MD5_ERROR = 3;

    /**
     * Adapter told about install outcomes and about start and stop; it may be null, and every use
     * checks for that.
     */
    public DownLoadActivity.PauseBaseAdapter pba;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates this holder, which lets the worker's result change the row widgets.
     */
    private Handler signCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_SING_OK) {
                // Both MD5 and signature passed, so the saved APK is installed; on either outcome
                // the download record is removed, so the entry leaves the list at the next adapter
                // update.
                ApkController.getInstance().install(downloadInfo.getFileSavePath(), MyApplication.getApp().getApplicationContext(), new ApkController.IApkInstallController() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("AppStore:" + "ListDownloadViewHolder-------------->安装成功");
                        try {
                            DownloadManager.getInstance().removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Posting to a view runs the file deletion and the adapter refresh on the
                        // UI thread, whichever thread the install callback arrives on.
                        btnStatus.post(new Runnable() {
                            @Override
                            public void run() {
                                // 删除安装文件
                                FileManager.deleteFile(downloadInfo.getFileSavePath());
                                if (pba != null) {
                                    pba.update();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(int type) {
                        LogUtil.d("AppStore:" + "ListDownloadViewHolder-------------->安装失败");
                        try {
                            DownloadManager.getInstance().removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // On failure the file is deleted at once, before the UI update is posted;
                        // the button text then offers a fresh download.
                        FileManager.deleteFile(downloadInfo.getFileSavePath());
                        btnStatus.post(new Runnable() {
                            @Override
                            public void run() {
                                txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_install_failed));
                                btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_re_init));
                                if (pba != null) {
                                    pba.update();
                                }
                            }
                        });

                    }
                });
            } else if (msg.what == WHAT_MD5_ERROR) {
                // The file did not match its MD5, or the check threw: the row shows the error
                // state and the record is dropped.
                txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_item_error));
                btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_re_init));
                btnStatus.setState(3);
                try {
                    DownloadManager.getInstance().removeDownload(downloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                if (pba != null) {
                    pba.update();
                }
            } else {
                // Signature mismatch: the entry's explanation is passed on as the package name to
                // uninstall.
                showCantInstallDialog(downloadInfo.getExplanation());
            }
        }
    };

    /**
     * Adapter, context and type are stored only when a view is given; with a null view they keep
     * their defaults of null and 0.
     */
    public ListDownloadViewHolder(View view, int type, DownloadInfo downloadInfoTemp, Activity context, DownLoadActivity.PauseBaseAdapter adapter) {
        super(view, downloadInfoTemp);
        if (view != null) {
            pba = adapter;
            mContext = context;
            this.type = type;
        }

    }

    /**
     * Replaces the bound info through the base class, then redraws; the type flag keeps its
     * current value.
     */
    public void update(DownloadInfo downloadInfo) {
        super.update(downloadInfo);
        refresh();
    }

    /**
     * Same as update(info), but also sets the type flag before redrawing, so a FINISHED entry can
     * switch between the plain complete display and the check-and-install path.
     */
    public void update(DownloadInfo downloadInfo, int flagType) {
        super.update(downloadInfo);
        this.type = flagType;
        refresh();
    }

    public void outRefresh() {
        refresh();
    }

    // 等待下载
    public void onWaiting() {
        refresh();
    }

    // 下载开始
    public void onStarted() {
        // Seeds the timer, so the first onLoading measures the time since the start.
        startTime = System.currentTimeMillis();
        refresh();
    }

    // 下载进度回调，total 和 current 为当前下载的总量和已下载量
    public void onLoading(long total, long current) {
        // Percent in float math, truncated to int and capped at 100; for example, current 750 of
        // total 1000 gives 75.
        int progress = (int) ((current * 1.0f / (total * 1.0f)) * 100);
        progress = progress >= 100 ? 100 : progress;
        if (btnStatus != null) {
            btnStatus.setProgressText("", progress * 1.0f);
            // Sizes in megabytes are cut to two decimals by scaling by 100, truncating and
            // dividing back: 3,145,728 bytes gives 3.0M and 1,572,864 gives 1.5M.
            String progressStr = (int)((current * 1.0f / 1024f / 1024f) * 100) / 100f + "M/" + (int)((total * 1.0f / 1024f / 1024f) * 100) / 100f + "M";
            String speedStr = "Kb/s";
            // Speed trace: 2,097,152 new bytes give 2048 Kb; if 500 ms passed, the duration is
            // raised to 1000 ms, so the divisor is 1; 2048 is above 1024 and becomes 2 shown as
            // M/s. The divisor is whole seconds by integer division, so 2500 ms divides by 2.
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
            // A current value below the last one would give a negative speed, and that is shown as
            // 0.
            speed = speed < 0 ? 0 : speed;
            txtCrossSize.setText(progressStr);
            txtSpeed.setText(speed + speedStr);
        }
        // Both values are reset after every call, so the next speed covers only the interval since
        // this progress callback.
        lastCurr = current;
        startTime = System.currentTimeMillis();
        LogUtil.d("refreshonLoading---------->progress=" + progress);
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
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
        refresh();
    }

    public void refresh() {
        // Re-enabled on every redraw; only the FINISHED branch with a type other than 1 disables
        // it, and it stays disabled on that branch's error paths too.
        rlPause.setEnabled(true);
        if (downloadInfo != null) {
            DownloadState status = downloadInfo.getState();
            LogUtil.d("refresh000---------->" + status);
            switch (status) {
                case ERROR:// 错误
                    txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_item_error));
                    btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_re_init));
                    btnStatus.setState(3);
                    break;
                case WAITING:// 等待
                    txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_waiting));
                    btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_pause));
                    btnStatus.setState(0);
                    break;
                case STARTED://正在下载
                    txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_downloading));
                    btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_pause_todo));
                    btnStatus.setState(1);
                    // Tells the adapter whether a download is running; the STOPPED case sends
                    // false.
                    if (pba != null) {
                        pba.updateBtnState(true);
                    }
                    break;
                case STOPPED:// 停止
                    LogUtil.d("refresh222---------------->STOPPED");
                    txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_pauseed));
                    btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_pause));
                    initTxtSpeed();
                    btnStatus.setState(3);
                    if (pba != null) {
                        pba.updateBtnState(false);
                    }
                    break;
                case FINISHED:// 完成
                    txtSpeed.setText("0Kb/s");
                    if (type == 1) {
                        txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_complate));
                        btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_install_todo));
                        btnStatus.setState(6);
                    } else {
                        // The label holds the expected MD5 as its first underscore-separated part,
                        // so "abc123_v2" gives "abc123"; an empty label, or one whose first part
                        // is empty, marks the entry as failed and removes its record.
                        String md5 = downloadInfo.getLabel();
                        LogUtil.d("md5--------------label-->" + md5);
                        rlPause.setEnabled(false);
                        // The installing display is set first and is replaced below when the label
                        // has no usable MD5.
                        txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_install));
                        btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_install_todo));
                        btnStatus.setState(4);
                        if (TextUtils.isEmpty(md5)) {
                            txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_item_error));
                            btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_re_init));
                            btnStatus.setState(3);
                            try {
                                DownloadManager.getInstance().removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogUtil.d("label-----------is not null----->" + md5);
                            String[] md5s = md5.split("_");
                            if (TextUtils.isEmpty(md5s[0])) {
                                txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_item_error));
                                btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_re_init));
                                btnStatus.setState(3);
                                try {
                                    DownloadManager.getInstance().removeDownload(downloadInfo);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                md5 = md5s[0];

                                // The break leaves the switch, so the same finished object is
                                // never sent for a second background check.
                                if (checkedInfo == downloadInfo) {
                                    break;
                                }
                                checkedInfo = downloadInfo;
                                final String mdd5Str = md5;
                                ThreadManager.getInstance().addTask(new IThreadCallBack() {
                                    @Override
                                    public void onRun() {
                                        // Runs on a worker thread; the signature is checked only
                                        // when the MD5 matches, and each result goes back through
                                        // the handler.
                                        boolean md5Check = FileManager.checkFileStream(downloadInfo.getFileSavePath(), mdd5Str);// MD5校验
                                        LogUtil.d("md5-----------is not null----->" + mdd5Str + "_____md5check=" + md5Check);
                                        boolean isSignOk = md5Check;
                                        if (md5Check) {
                                            isSignOk = SignUtil.checkSingature(downloadInfo.getExplanation(), downloadInfo.getFileSavePath());
                                            LogUtil.d("md5-----------isSignOk----->" + isSignOk);
                                            signCheckHandler.sendEmptyMessage(isSignOk ? WHAT_SING_OK : WHAT_SING_ERROR);
                                        } else {
                                            signCheckHandler.sendEmptyMessage(WHAT_MD5_ERROR);
                                        }
                                    }

                                    @Override
                                    public void onException() {
                                        // Any exception in the task is reported as an MD5 failure.
                                        signCheckHandler.sendEmptyMessage(WHAT_MD5_ERROR);
                                    }
                                });

                            }
                        }
                    }
                    break;
                default:
                    btnPause.setText(MyApplication.getApp().getResources().getString(R.string.download_init));
                    txtState.setText(MyApplication.getApp().getResources().getString(R.string.download_item_error));
                    btnStatus.setState(0);
                    break;

            }
        }
    }

    /**
     * Resets the speed label to zero; the STOPPED case of refresh calls it.
     */
    public void initTxtSpeed() {
        if (txtSpeed != null) {
            txtSpeed.setText("0Kb/s");
        }
    }

    /**
     * Asks the user to confirm uninstalling the given package; confirming calls the uninstall, and
     * both buttons dismiss the dialog when its interface is present. The dialog is shown on
     * mContext, which is null if the holder was built without a view.
     */
    private void showCantInstallDialog(final String packagename) {

        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("应用签名异常，需先卸载老版本，再安装新版本！", "确定卸载", "取消", true, new AlertDialogUtil.DialogBtnOnClickListener() {

            @Override
            public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {

                ApkController.getInstance().uninstall(packagename, MyApplication.getApp());// 卸载已经安装的应用
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }
            }

            @Override
            public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }
            }
        });

        AlertDialogUtil.showMyAlertDialog(mContext, dialogContent);
    }

}
