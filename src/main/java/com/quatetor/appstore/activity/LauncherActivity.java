/*
 * Runs the launch screen: it shows a splash image or video ad, then takes a chain of server calls
 * before opening the main screen. onCreate gathers device identity and shared state into
 * DataCenter, then calls getAvailable, which leads to loginLastUser, then checkUpdate, then either
 * updateApp or startNormal. Each callback, whether it succeeds or fails, moves on to the next
 * step, so only the availability answer can stop the chain. startNormal either hands off to
 * JumpManager or loads home and sync data while a worker thread waits on the volatile isDelay
 * flag. When the wait ends, the worker either opens MainActivity or shows the step_rl prompt,
 * which key, touch or video-end events then act on.
 */
package com.quatetor.appstore.activity;

import android.app.AlertDialog;
import android.app.DevInfoManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.download.ListController;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.downloadnew.DownloadState;
import com.quatetor.appstore.downloadnew.ViewHolder;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.model.Advertisement;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.Content;
import com.quatetor.appstore.model.DevInfo;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.model.ReturnJson;
import com.quatetor.appstore.model.UpdateModel;
import com.quatetor.appstore.model.User;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;
import com.quatetor.appstore.track.api.Utils;
import com.quatetor.appstore.track.api.model.LoginNode;
import com.quatetor.appstore.utils.ADUtil;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.HttpUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.view.UpdateDialogUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.FullScreenVideoView;
import com.quatetor.servercontrol.utils.UDPServer;
import com.loopj.android.http.RequestHandle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.xutils.ex.DbException;

/**
 * Launch screen; its fields keep the shared state between the startup chain, the waiting thread
 * and the input handlers.
 */
public class LauncherActivity extends BaseActivity {
    private static final String TAG = "InitActivity";
    /**
     * Cleared by the back key so that startMainHandler no longer opens the main screen after the
     * wait ends.
     */
    private boolean isStart = true;
    /**
     * Written by the HTTP callbacks and the back key, and read in a loop by the worker thread, so
     * it is volatile to keep the writes visible across threads; true means the home or sync data
     * is still pending.
     */
    private volatile boolean isDelay = true;
    int count = 0;
    private String mac;
    private FullScreenVideoView vv;
    /**
     * Set in onStop when the ad video was playing, so that onRestart resumes it; onDestroy resets
     * it.
     */
    private boolean isVideoPlaying = false;
    private List<AmtApplication> localAppList;
    private List<String> packageName;

    private PackageInfo info;
    private RequestHandle requestHandle;

    //获取广告的最小时间
    public static final int adLeastAdShowTime = 2000;
    //启动时间
    private long onCreateTime;
    /**
     * Prompt shown when the data is ready but the ad video is still playing; its visibility
     * doubles as the guard that lets only the first of video end, OK key or touch call startJump.
     */
    private RelativeLayout step_rl;
    SoundClickUtil soundClickUtil;
    /**
     * Greater than zero means the launch came from an ad and startNormal delegates to JumpManager;
     * -1 when no extra was given, 0 after JumpManager hands back.
     */
    int jumpid;
    HashMap<Integer, Class<?>> launcherMap;

    /**
     * Order matters: printOnCreateLog must set onCreateTime before showAd compares the ad's
     * offline time, and getAvailable starts the asynchronous chain last, after init has filled
     * DataCenter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that the recorded start time is as early as possible.
        printOnCreateLog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Lets the window show translucent content, per the existing note, behind the ad views.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);//屏幕透明
        getStpId();
        getUserInfo();
        init();
        showAd();
        getAvailable();
    }

    /**
     * onCreateTime is reused later as the clock for the ad expiry check, the minimum wait of about
     * 2000 ms, and the ad start time given to JumpManager.
     */
    private void printOnCreateLog() {
        onCreateTime = System.currentTimeMillis();
        // Any failure while reading the version is swallowed, so logging can never abort start-up.
        try {
            L.d("当前AppStore版本名称：" + PackageUtil.getVersionName(this) + "--------------版本号：" + PackageUtil.getVersionNo(this));
        } catch (Exception e) {

        }
        Log.i(TAG, "InitActivity onCreate 启动时间="
                + new SimpleDateFormat("HHmmssSSS", Locale.CHINA)
                .format(onCreateTime));
    }

    /**
     * 初始化
     */
    private void init() {
        // With no "extraKey" extra, jumpid is -1 and startNormal takes the normal path; otherwise
        // JumpManager parses "jumpId" out of the extra, falling back to -1.
        String extraValue = getIntent().getStringExtra("extraKey");
        if (TextUtils.isEmpty(extraValue)) {
            jumpid = -1;
        } else {
            jumpid = JumpManager.getInstance(activity).getExtraIntValue("jumpId", extraValue, -1);     //从广告跳转进来后跳转的id
        }

        Log.i(TAG, "InitActivity init jumpid==" + jumpid + "  extraValue: " + extraValue);

        step_rl = (RelativeLayout) findViewById(R.id.step_rl);
        // Online: mark the network up. Offline: clear cached state and, if a saved homepage.json
        // exists, rebuild the home page list from it so the main screen has data.
        if (HttpUtil.isNetConnected(this)) {
            DataCenter.getInstance().setNetConnected(true);
            // Whatever token either branch sets here is replaced by the fixed token set a few
            // lines below.
            DataCenter.getInstance().setToken("empty");
        } else {
            DataCenter.getInstance().setNetConnected(false);
            DataCenter.getInstance().clearAll();
            String cachedJson = FileCacheUtil.readStringFromJson("homepage.json");
            if (cachedJson != null) {//初始化数据
                ServerUtil.setHomePageList(cachedJson, null);
            }
        }
        // The MAC is stored both in DataCenter and in the tracking user info, and onStop reuses it
        // for the report.
        mac = CommonUtil.getMacAddress();

        DataCenter.getInstance().setMac(mac);
        DataCenter.getInstance().setToken("asfasdfa12123865163saasdfawefqwefasdfdfasjuxvd");
        soundClickUtil = new SoundClickUtil(this);
        // The tracking layer receives the MAC with fixed coordinate-like strings and the same
        // fixed token as DataCenter.
        DataController.getInstance().setUserCommInfo(mac, "23.222222", "36.233333", "asfasdfa12123865163saasdfawefqwefasdfdfasjuxvd");
        ListController.getDownloadData();

        // Every launch starts as a guest with no user; the login in loginLastUser runs later and
        // asynchronously.
        DataCenter.getInstance().setFirst(true);
        DataCenter.getInstance().setUser(null);
        DataCenter.getInstance().setGuest(true);
    }

    /**
     * First step of the chain; the server answer decides whether the store may be used at all.
     */
    private void getAvailable() {
        L.d("InitActivity***********************************************first step getValiable() ");

        IHttpCallback<Integer> httpCallback = new IHttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                L.d("InitActivity getValiable App是否可用=" + (integer == 108));
                // Only a result of 109 blocks the app with the non-cancelable dialog; any other
                // value, an error or a failure all continue to login, so an unreachable server
                // never locks the user out.
                if (integer == 109) {
                    showAppDisableDialog();
                } else {
                    loginLastUser();
                }

            }

            @Override
            public void onError(int failCode) {
                loginLastUser();
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                loginLastUser();
            }
        };
        ServerUtil.getAPPAvaliable(httpCallback);
    }

    /**
     * Second step: logs in again as the user whose name was saved under "shared_user_logined",
     * matched against the users stored by AppDao.
     */
    private void loginLastUser() {
        L.d("InitActivity***********************************************second step loginLastUser() ");

        AppDao dao = new AppDao(this);
        List<User> userList = dao.queryAllUser();
        String curLoginUserName = SharedPreferencesUtils.getString("shared_user_logined");
        User lastLoginUser = null;

        // The first stored user whose name equals the saved name wins; with no stored users or no
        // saved name, lastLoginUser stays null.
        if (userList != null && userList.size() != 0 && !TextUtils.isEmpty(curLoginUserName)) {
            for (int i = 0; i < userList.size(); i++) {
                User user = userList.get(i);
                if (user != null && user.getUserName().equals(curLoginUserName)) {
                    lastLoginUser = user;

                    Log.i(TAG, "user info::" + user.getUserName());
                    break;
                }

            }
        }

        // With no match, empty credentials are sent; the login still runs, and every outcome goes
        // on to checkUpdate.
        String username = lastLoginUser == null ? "" : lastLoginUser.getUserName();
        String password = lastLoginUser == null ? "" : lastLoginUser.getPassword();
        IHttpCallback<User> httpCallback = new IHttpCallback<User>() {
            @Override
            public void onSuccess(User user) {
                checkUpdate();
            }

            @Override
            public void onError(int failCode) {
                checkUpdate();
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                checkUpdate();
            }
        };
        ServerUtil.login(username, password, httpCallback);
    }


    /**
     * 检查更新
     */
    private void checkUpdate() {
        // Third step: asks whether a newer store build exists. Only the first item of the returned
        // content is used; an empty or missing list, an error or a failure all fall through to
        // startNormal.
        IHttpCallback<ReturnJson<UpdateModel>> httpCallback = new IHttpCallback<ReturnJson<UpdateModel>>() {
            @Override
            public void onSuccess(ReturnJson<UpdateModel> returnJ) {
                Content<UpdateModel> cont = returnJ.getContent();
                L.d("自升级请求成功 cont=" + cont);
                if (cont != null && cont.getItems() != null && cont.getItems().size() > 0) {
                    UpdateModel updateJson = cont.getItems().get(0);
                    if (updateJson != null) {
                        UpdateModel model = new UpdateModel();
                        model.setVersion(updateJson.getVersion() + "");
                        // The installed version name comes from info, which is filled further down
                        // in this method before the request is sent.
                        model.setOldVer(info.versionName + "");
                        model.setForcedUpdates(updateJson.getForcedUpdates());
                        model.setHttpDownUrlNow(updateJson.getHttpDownUrlNow());
                        model.setUpdateDescribe(updateJson.getUpdateDescribe());
                        model.setApkFileName(updateJson.getApkFileName());
                        // Returning here keeps startNormal from running; from now on the dialog's
                        // buttons decide whether start-up goes on.
                        updateApp(model);
                        return;
                    }
                }
                startNormal();
            }

            @Override
            public void onError(int failCode) {
                L.d("自升级请求失败onError  failCode:" + failCode);
                startNormal();
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                L.d("自升级请求失败 onFailed:message=" + message);
                startNormal();
            }
        };
        String packgeName = "";
        String versionCode = "";
        try {
            // Looks up this app's own package; if the lookup fails, the package name and version
            // code are sent as empty strings.
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info != null) {
                packgeName = info.packageName;
                versionCode = info.versionCode + "";
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Cancels any check still in flight so that only one response can drive the chain.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
        requestHandle = ServerUtil.checkAppStoreUpdate(packgeName, versionCode, httpCallback);

    }

    /**
     * 展示要更新的应用
     */
    private void updateApp(final UpdateModel model) {
        // Forced when forcedUpdates equals 1; in that case closing the dialog finishes the
        // activity instead of continuing start-up.
        boolean isForce = model != null && model.getForcedUpdates() == 1;
        final UpdateDialogUtil.UpdateContentDialog dlg = UpdateDialogUtil.getInstance().showUpdateDialog(this, isForce, new UpdateDialogUtil.DialogBtnOnClickListener() {
            @Override
            public void onSubmit(UpdateDialogUtil.DialogMessage dialogMessage) {
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    final UpdateDialogUtil.UpdateContentDialog dialog = (UpdateDialogUtil.UpdateContentDialog) dialogMessage.dialogInterface;
                    // Submit swaps the buttons for a progress bar and refills the texts, because
                    // the same dialog now shows download progress.
                    dialog.rlBtn.setVisibility(View.INVISIBLE);
                    dialog.rlBtnWithoutCancel.setVisibility(View.INVISIBLE);
                    dialog.showDownloadBar();
                    dialog.setContentText(model.getUpdateDescribe());
                    dialog.setVerText(model.getOldVer(), model.getVersion());

                    // A DownloadInfo may already exist under the APK file name from an earlier
                    // launch; the ViewHolder binds it to the dialog's progress bar.
                    DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(model.getApkFileName());
                    final ViewHolder viewHolder = new ViewHolder(dialog.getApb(), downloadInfo, dialog);
                    dialog.getApb().setTag(viewHolder);
                    // A finished earlier download is reused only if its MD5 checks out; in every
                    // other finished case the stale record is removed and a fresh download starts
                    // below.
                    if (downloadInfo != null && downloadInfo.getState() != null) {
                        if (downloadInfo.getState().value() == DownloadState.FINISHED.value()) {
                            // The expected MD5 is the label's text before the first underscore,
                            // e.g. a label "abc_123" gives "abc".
                            String md5 = downloadInfo.getLabel();
                            if (!TextUtils.isEmpty(md5)) {
                                String[] md5s = md5.split("_");
                                if (!TextUtils.isEmpty(md5s[0])) {
                                    md5 = md5s[0];
                                    //判断下载完成后的文件的完整性
                                    boolean md5Check = FileManager.checkFileStream(downloadInfo.getFileSavePath(), md5);
                                    // Install is tried only when the file matches the MD5; the
                                    // return skips the new download.
                                    if (md5Check) {
                                        /** 如果下载的apk好了则开始安装 **/
                                        dialog.showDownloadComplete("正在安装");
                                        ApkController.getInstance().install(downloadInfo.getFileSavePath(), MyApplication.getApp().getApplicationContext(), new ApkController.IApkInstallController() {

                                            @Override
                                            public void onSuccess() {

                                                try {
                                                    // After a successful install the record, the APK and
                                                    // its ".cfg" side file are all removed.
                                                    DownloadManager.getInstance().removeDownload(
                                                            downloadInfo);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                                FileManager.deleteFile(downloadInfo.getFileSavePath());
                                                FileManager.deleteFile(downloadInfo.getFileSavePath() + ".cfg");

                                            }

                                            @Override
                                            public void onFailed(int type) {

                                                try {
                                                    DownloadManager.getInstance().removeDownload(
                                                            downloadInfo);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                                // The install callback may not run on the UI thread,
                                                // so the failure text is posted through a view of
                                                // the dialog.
                                                dialog.rlBtn.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dialog.showDownloadComplete("安装失败");

                                                    }
                                                });

                                                FileManager.deleteFile(downloadInfo.getFileSavePath());
                                                FileManager.deleteFile(downloadInfo.getFileSavePath() + ".cfg");
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                            // Reached for a finished download whose label or MD5 check failed:
                            // drop the record so startDownload begins from scratch.
                            try {
                                DownloadManager.getInstance().removeDownload(
                                        downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    L.d("update_activity-------->onSubimit:" + model.getHttpDownUrlNow());
                    try {
                        // Saves into the download directory under the APK file name; progress
                        // reaches the dialog through viewHolder.
                        DownloadManager.getInstance().startDownload(model.getHttpDownUrlNow(), model.getApkFileName(), FileCacheUtil.getDownloadPath() + model.getApkFileName(), "", true, false, viewHolder);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                L.d("update_activity-------->onSubimit");
            }

            @Override
            public void onCancel(UpdateDialogUtil.DialogMessage dialogMessage) {
                // Skipping an optional update goes on with normal start-up.
                startNormal();
                L.d("update_activity-------->onCancel");
            }

            @Override
            public void onClosed(UpdateDialogUtil.DialogMessage dialogMessage) {
                // Closing stops any running download of this APK; a forced update then ends the
                // activity, otherwise start-up goes on.
                UpdateDialogUtil.UpdateContentDialog dialog = (UpdateDialogUtil.UpdateContentDialog) dialogMessage.dialogInterface;
                DownloadManager.getInstance().stopDownload(DownloadManager.getInstance().getDownloadInfo(model.getApkFileName()));
                if (isForce) {
                    dialog.dismiss();
                    finish();
                } else {
                    dialog.dismiss();
                    startNormal();
                }
            }
        });

        // The dialog helper may return null; the version and description texts are set only on a
        // real dialog.
        if (dlg != null) {
            dlg.setContentText(model.getUpdateDescribe());
            dlg.setVerText(model.getOldVer(), model.getVersion());
        }


    }

    /**
     * Shows the saved ad, if any; the default image is used when there is none or when it has
     * expired.
     */
    private void showAd() {
        final ImageView layout = (ImageView) findViewById(R.id.img);
        vv = (FullScreenVideoView) findViewById(R.id.video);
        // Both views live in the layout, and exactly one of them is left visible in each branch
        // below.
        final Advertisement ad = ADUtil.getLocalAd();
        if (ad == null) {
            L.d("showAd************** ad==null show default ad");

            layout.setVisibility(View.VISIBLE);
            vv.setVisibility(View.INVISIBLE);
            layout.setImageResource(R.drawable.first);

        } else {
            L.d("showAd************** ad==" + ad.toString());

            // The offline time loses its '-', ' ' and ':' signs, so "yyyy-MM-dd HH:mm:ss" becomes
            // the 14 digits "yyyyMMddHHmmss", the same layout as curTime; the string comparison
            // then matches time order only while both keep that layout.
            String offLineTime = ad.getOfflineTime();
            if (!TextUtils.isEmpty(offLineTime)) {
                offLineTime = offLineTime.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
                String curTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(onCreateTime);
                L.d("showAd************** offLineTime=" + offLineTime + " curTime=" + curTime);

                // A current time later than the offline time means the ad has expired, so the
                // default image is shown and the video is never started.
                if (curTime.compareTo(offLineTime) > 0) {
                    //广告下线了显示默认广告
                    layout.setVisibility(View.VISIBLE);
                    vv.setVisibility(View.INVISIBLE);
                    layout.setImageResource(R.drawable.first);
                    return;
                }
            }
            // File type 1 is an image ad; if the cached bitmap is null the ImageView is left
            // empty. Any other type plays a video from the ad directory named by the ad key.
            if (ad.getFileType() == 1) {

                vv.setVisibility(View.INVISIBLE);
                layout.setVisibility(View.VISIBLE);
                Bitmap bitmap = ADUtil.getBitmap();
                if (bitmap != null) {
                    layout.setImageBitmap(bitmap);
                }
            } else {
                vv.setVisibility(View.VISIBLE);
                layout.setVisibility(View.INVISIBLE);
                vv.setVideoURI(Uri.parse(ADUtil.path + ad.getAdvertKey()));
                vv.start();
                // If the prompt is already up when the video ends, the video's end opens the main
                // screen; if not, the waiting thread later sees the video stopped and jumps by
                // itself.
                vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Hiding step_rl before startJump stops the OK key or a touch from
                        // starting a second jump.
                        if (step_rl.getVisibility() == View.VISIBLE) {
                            step_rl.setVisibility(View.INVISIBLE);
                            startJump();
                        }

                        L.d("ad video onComplete");
                    }
                });
                // A playback error records the ad's key under "shared_error_admd5" and deletes the
                // saved ads.
                vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        L.d("ad video onError");

                        // The key is stored before deleteAds runs.
                        SharedPreferencesUtils.putString("shared_error_admd5", ad.getAdvertKey());
                        ADUtil.deleteAds();
                        return false;
                    }
                });
            }
        }

    }

    /**
     * Fourth step. With a jump id from an ad, JumpManager handles the launch and may hand back
     * through normalStartHandler; otherwise the home and sync data load while the worker waits for
     * them.
     */
    private void startNormal() {
        L.d("InitActivity***********************************************fourth step startNormal() jumpid=" + jumpid);
        if (jumpid > 0) {
            JumpManager.getInstance(this).setAdStartTime(onCreateTime);
            // JumpManager gets the start time and the launch intent; a message 999 on
            // normalStartHandler brings control back here with jumpid 0.
            JumpManager.getInstance(this).doOutJump(getIntent(), normalStartHandler);
        } else {
            // The requests must be sent before the wait task is queued, since their callbacks are
            // what clear isDelay.
            getDataFromServer();
            ThreadManager.getInstance().addTask(waitMainDataCallBack);
        }
        // Runs on both paths, so it runs again if normalStartHandler sends control back here.
        simulateData();
    }

    /**
     * Runs on a ThreadManager thread so that the one-second sleeps never block the UI thread.
     */
    IThreadCallBack waitMainDataCallBack = new IThreadCallBack() {
        @Override
        public void onRun() {
            // Leaves only when both data requests have answered and at least 2000 ms have passed
            // since onCreate; since it checks once a second, e.g. data ready at 500 ms means exit
            // at the first check after 2000 ms, about 2000 to 3000 ms in.
            while (isDelay || System.currentTimeMillis() - onCreateTime < 2000) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // With the ad video still playing, the prompt is shown on the UI thread and the user
            // or the video end takes over; otherwise the main-thread handler opens the main
            // screen.
            if (vv.isPlaying()) {
                step_rl.post(new Runnable() {
                    @Override
                    public void run() {
                        step_rl.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                startMainHandler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onException() {

        }
    };

    /**
     * Asks for update data, then opens MainActivity; nothing here finishes this activity.
     */
    private void startJump() {
        ServerUtil.getUpdateData(ActivityLog.context, true, null);
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Created on the main thread, so startJump runs on the UI thread even though the wait loop
     * sends the message from a worker.
     */
    Handler startMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // isStart is false after the back key, and then the jump is dropped.
            if (isStart) {
                if (msg.what == 0) {
                    startJump();
                }
            }
        }
    };

    /**
     * Receives JumpManager's reply; 999 resets jumpid to 0 so the second startNormal takes the
     * normal path instead of jumping again.
     */
    private Handler normalStartHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 999) {
                jumpid = 0;
                startNormal();
            }
        }
    };

    /**
     * Creates a new random action code for "A016" on each start; onStop reads that track back for
     * its report.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");

        // The UUID gives each visit its own action id.
        DataController.getInstance().setActionCode("A016", UUID.randomUUID().toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only when onStop paused a video that was playing.
        if (vv != null && isVideoPlaying) {
            vv.start();
        }

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        // Pauses a playing ad so it can resume in onRestart.
        if (vv != null && vv.isPlaying()) {
            isVideoPlaying = true;
            vv.pause();
        }
        //停留时间数据上报
        LoginNode node = new LoginNode();
        // Copies the "A016" track made in onStart into the node, together with device, network and
        // channel details.
        node.setActionId(DataController.getInstance().getActionTrack("A016").getActionCode());
        node.setActionFromId(DataController.getInstance().getActionTrack("A016").getActionFromCode());
        node.setFromId(DataController.getInstance().getActionTrack("A016").getActionFromId());
        node.setCurrId(DataController.getInstance().getActionTrack("A016").getActionId());
        node.setDeviceSerial(android.os.Build.MODEL);
        node.setDeviceSystem(android.os.Build.VERSION.RELEASE);
        node.setDeviceCpu(Utils.getCpuName());
        node.setDeviceMemory(Utils.formatFileSize(Utils.getTotalMemorySize(), true));
        node.setDeviceSd(Utils.formatFileSize(Utils.getTotalExternalMemorySize(), true));
        node.setDeviceIp(Utils.getLocalIp());
        node.setDeviceWifiIp(Utils.getWIFILocalIpAdress(getApplicationContext()));
        node.setDeviceWifiName(Utils.getWifiName());//wifi 名称
        node.setDeviceMac(mac);
        node.setAppBranch(DataCenter.getInstance().getChannelId());//渠道号
        node.setNum(DataController.getInstance().getLoginNum());
        // Start and end bound the time spent on this screen for the stay-time report.
        node.setStart(DataController.getInstance().getActionTrack("A016").getActionStartTime());
        node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
        // Queued under "A016" before super.onStop runs.
        DataController.getInstance().push("A016", node);

        super.onStop();
    }

    /**
     * Also releases the update dialog helper, so its dialog does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭自升级管理器
        UpdateDialogUtil.getInstance().destory();
        Log.i(TAG, "onDestroy");
        // vv was set in showAd during onCreate, so it is not null here.
        vv.stopPlayback();
        isVideoPlaying = false;
    }

    /**
     * Reads the whole file into a string in 1024-char chunks; read errors reach the caller, and a
     * failure in the loop skips close.
     */
    private String loadFileAsString(String filename) throws java.io.IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        char[] buf = new char[1024];
        int numRead = 0;
        // read returns -1 only at end of file; a short read just appends fewer chars.
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();

        return fileData.toString();
    }

    /**
     * Builds the list of installed apps and drops queued downloads that are already installed at
     * the same version.
     */
    private void simulateData() {
        localAppList = new ArrayList<>();
        // Each installed app becomes an AmtApplication carrying only its version name and package
        // name.
        List<PackageInfo> packageInfoList = PackageUtil.getAllApps(this);
        List<DownItem> downList = DataCenter.getInstance().getDownList();
        // 删除已安装并更新成功的
        for (int i = 0; i < packageInfoList.size(); i++) {
            AmtApplication app = new AmtApplication();
            app.setVersion(packageInfoList.get(i).versionName);
            app.setPackageName(packageInfoList.get(i).packageName);
            localAppList.add(app);
            PackageInfo pak = packageInfoList.get(i);
            // A download item is removed when both its package name and versionCode equal those of
            // an installed package; a different versionCode keeps it.
            if (downList != null) {
                for (int j = 0; j < downList.size(); j++) {
                    DownItem item = downList.get(j);
                    AmtApplication amtApp = item.getApp();
                    if (amtApp.getPackageName().equals(pak.packageName) && amtApp.getVersionCode() == pak.versionCode) {
                        ListController.removeDownItem(item);
                    }
                }
            }
        }
        LogUtil.i("AmtAppStore", "本地应用的长度" + packageInfoList.size());
        // Package names of all installed apps, in the same order as localAppList.
        packageName = new ArrayList<>();
        for (int i = 0; i < localAppList.size(); i++) {
            packageName.add(localAppList.get(i).getPackageName());
        }
    }

    /**
     * Joins the lines of the file with no line breaks; a missing or unreadable file yields
     * whatever was read, "" if nothing was, and never throws.
     */
    public String readFromSD() {
        StringBuilder sb = new StringBuilder();
        File file = new File("sdcard/amt/allpages.txt");
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String temp = null;
            // readLine drops the line ends, so "a\nb" comes back as "ab".
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The reader is closed in finally, so it is released on both success and error.
        return sb.toString();
    }

    /**
     * Sends the home page and sync requests in parallel; each callback marks its own request done,
     * and isDelay turns false only once both are marked.
     */
    private void getDataFromServer() {


        IHttpCallback<ArrayList<RecommendPage>> mUuidCallback = new IHttpCallback<ArrayList<RecommendPage>>() {
            @Override
            public void onSuccess(ArrayList<RecommendPage> recommendPages) {
                // Errors and failures also count as done, so a server failure cannot keep the
                // waiting thread looping forever.
                isMainDataOk = true;
                isDelay = !isSycinfoDataOk;
            }

            @Override
            public void onError(int failCode) {
                isMainDataOk = true;
                isDelay = !isSycinfoDataOk;
                // The error toast uses activity and context, which come from BaseActivity.
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
                LogUtil.d("InitActivity onError isNetConnected=" + DataCenter.getInstance().isNetConnected());
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                isMainDataOk = true;
                isDelay = !isSycinfoDataOk;
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
                LogUtil.d("InitActivity onFailed isNetConnected=" + DataCenter.getInstance().isNetConnected());
            }
        };
        ServerUtil.getHomePageData(mUuidCallback);

        //同步数据
        IHttpCallback<List<String>> sycinfoCallBack = new IHttpCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                // The mirror of the home callback: isDelay becomes false only if the home request
                // has already finished.
                isSycinfoDataOk = true;
                isDelay = !isMainDataOk;
            }

            @Override
            public void onError(int failCode) {
                isSycinfoDataOk = true;
                isDelay = !isMainDataOk;
            }


            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                isSycinfoDataOk = true;
                isDelay = !isMainDataOk;
            }
        };
        ServerUtil.getSycinfo(sycinfoCallBack);
    }


    //判断主页和同步信息都成功的接口
    private boolean isMainDataOk = false;
    /**
     * Completion flags for the two startup requests; each request's callback reads the other's
     * flag to decide whether waiting can end.
     */
    private boolean isSycinfoDataOk = false;

    /**
     * Back cancels the pending jump and frees the wait loop; OK, once the data is ready and the
     * prompt is up, stops the ad and jumps at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "点击事件响应了" + keyCode);
        // Clearing isDelay lets waitMainDataCallBack exit without waiting for the data, while
        // isStart false makes startMainHandler ignore its message.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isStart = false;
            isDelay = false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // While data is still pending the OK key is ignored, even if the prompt is up.
            if (!isDelay) {
                if (step_rl.getVisibility() == View.VISIBLE) {
                    Log.i(TAG, "点击中间的ok事件响应了");
                    vv.stopPlayback();
                    step_rl.setVisibility(View.INVISIBLE);
                    startJump();
                }
            }
        }
        // Every key still goes on to the base handling, so back keeps its normal effect.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A touch down while the prompt is shown jumps at once and consumes the event; any other touch
     * goes to the base handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "触摸事件响应了");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (step_rl.getVisibility() == View.VISIBLE) {
                step_rl.setVisibility(View.INVISIBLE);
                startJump();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True when the string has only ASCII digits, e.g. "123" is true and "12a" false; the pattern
     * allows zero digits, so "" is also true, while a null argument makes matcher throw.
     */
    public boolean isNumber(String str) {
        // The pattern is compiled anew on every call.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 显示应用不可用的提示框
     */
    private void showAppDisableDialog() {
        // The window is sized to 766 by 400 dp, converted to pixels, after show(); the dialog
        // cannot be cancelled, so quitting is the only way out.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setLayout(CommonUtil.dip2px(this, 766), CommonUtil.dip2px(this, 400));
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_valid, null);
        dialog.setContentView(view);
        RelativeLayout quitRl = (RelativeLayout) view.findViewById(R.id.quit_rl);
        quitRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Kills the whole process, not just this activity, so no further startup step
                // runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    //获取本机STBID
    private void getStpId() {
        // The STB id read from UDPServer is stored in DataCenter as it is.
        String stpId = UDPServer.getInstance(getApplicationContext()).getSTBIDFromOS();
        DataCenter.getInstance().setStpId(stpId);

    }

    //获取本机的设备信息
    private void getUserInfo() {
        // Reads device fields from the "devinfo_data" system service; when the service is absent,
        // neither the IPTV account nor the DevInfo is stored.
        DevInfoManager mDevInfoManager = (DevInfoManager) getSystemService("devinfo_data");
        if (mDevInfoManager != null) {
            // The IPTV account is the same "STB.UserID" value that also goes into DevInfo.
            String itvAccount = mDevInfoManager.getValue("STB.UserID");
            DevInfo info = new DevInfo();
            info.setMac(mDevInfoManager.getValue("STB.Mac"));
            info.setSn(mDevInfoManager.getValue("STB.Sn"));
            info.setIp(mDevInfoManager.getValue("STB.IP"));
            info.setUserID(mDevInfoManager.getValue("STB.UserID"));
            info.setUserGroup(mDevInfoManager.getValue("STB.UserGroup"));
            info.setModel(mDevInfoManager.getValue("STB.Model"));
            DataCenter.getInstance().setAccountIPTV(itvAccount);
            DataCenter.getInstance().setmDevInfo(info);
            Log.i("", "getUserInfo mDevInfoManager:itvAccount=" + itvAccount + " " + info.toString());
        } else {
            Log.i("", "getUserInfo mDevInfoManager is null");
        }
    }


}
