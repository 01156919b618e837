/*
 * Startup screen that shows an image or video ad while it checks the app and signs in, then opens
 * MainActivity. onCreate collects device and user data, sets up shared DataCenter state in init,
 * starts the ad in showAd, then asks the server whether the app may run. From there one callback
 * chain runs: availability, then login of the last user, then the self-update check, then
 * startNormal. startNormal either hands off to JumpManager or loads home-page data and queues a
 * worker task. That task waits for both the data and the minimum ad time, then opens MainActivity
 * or lets the user skip a still-playing video. The volatile isDelay flag and the isStart flag,
 * both shared with the key handler, decide when the wait ends and whether the final jump happens.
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
import android.os.Build;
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
import com.quatetor.appstore.utils.SystemUtil;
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
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import org.xutils.ex.DbException;

public class InitActivity extends BaseActivity {
    private final static String TAG = "InitActivity";
    /**
     * Minimum time in milliseconds, counted from onCreateTime, that the worker task keeps the ad
     * on screen before it leaves this screen.
     */
    public static final int adLeastAdShowTime = 2000;//启动时间
    /**
     * Set in init: -1 when the launching intent has no "extraKey" extra, otherwise the "jumpId"
     * value JumpManager reads from it. startNormal takes the external-jump path only when this is
     * above zero.
     */
    private int jumpid;
    private String mac;
    /**
     * Start time in milliseconds. The ad expiry check, the minimum-display wait and
     * JumpManager.setAdStartTime all measure from it.
     */
    private long onCreateTime;
    /**
     * Cleared by the back key so a jump message already queued on startMainHandler does nothing.
     */
    private boolean isStart = true;
    /**
     * True until the home-page request reports any outcome or the back key is pressed. It is
     * volatile because the worker thread in waitMainDataCallBack polls it while callbacks and key
     * events write it.
     */
    private volatile boolean isDelay = true;
    SoundClickUtil soundClickUtil;
    int count = 0;
    /**
     * Set in onStop when the ad video was playing, so onRestart knows to resume it.
     */
    private boolean isVideoPlaying = false;
    private FullScreenVideoView vv;
    private RelativeLayout step_rl;
    private Bitmap adBitmap;

    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that builds the
     * activity. The worker task therefore sends message 0 here to get startJump onto the UI
     * thread; other message codes are ignored.
     */
    Handler startMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isStart) {
                if (msg.what == 0) {
                    startJump();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: onCreateTime is stamped first, the layout is set before init and
        // showAd look up views, and the server chain in getAvailable starts last.
        super.onCreate(savedInstanceState);
        printOnCreateLog();
        setContentView(R.layout.activity_test);
        LogUtil.d("InitActivity oncreate step2");
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getStpId();
        getUserInfo();
        init();
        showAd();
        getAvailable();

    }


    /**
     * Requests update data and opens MainActivity. This activity is not finished here, and several
     * paths can call this: the handler, video completion, the OK key and touch.
     */
    private void startJump() {
        ServerUtil.getUpdateData(ActivityLog.context, true,null);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void printOnCreateLog() {
        onCreateTime = System.currentTimeMillis();
        try {
            LogUtil.d(TAG + " " + "当前AppStore版本名称：" + PackageUtil.getVersionName(this) + "--------------版本号：" + PackageUtil.getVersionNo(this));
        } catch (Exception e) {
        }
        LogUtil.d(TAG,
                "InitActivity onCreate 启动时间="
                        + (new SimpleDateFormat("HHmmssSSS", Locale.CHINA))
                        .format(onCreateTime));

    }


    private void init() {



        // No "extraKey" extra, or an empty one, gives jumpid -1, so startNormal runs the normal
        // home-page path.
        String extraValue=getIntent().getStringExtra("extraKey");

        if (TextUtils.isEmpty(extraValue)){
            jumpid=-1;
        }else {
            jumpid=JumpManager.getInstance(activity).getExtraIntValue("jumpId",extraValue,-1);

        }

        Log.i(TAG, "InitActivity init jumpid=="+jumpid+"  extraValue: "+extraValue);


        step_rl = (RelativeLayout) findViewById(R.id.step_rl);
        // When online, the network flag is set. When offline, DataCenter is cleared and the home
        // page is rebuilt from the cached homepage.json, if that file exists.
        if (HttpUtil.isNetConnected(this)) {
            DataCenter.getInstance().setNetConnected(true);
            DataCenter.getInstance().setToken("empty");
        } else {
            DataCenter.getInstance().setNetConnected(false);
            DataCenter.getInstance().clearAll();
            String cachedJson=FileCacheUtil.readStringFromJson("homepage.json");
            if (cachedJson!=null){
                ServerUtil.setHomePageList(cachedJson,null);
            }
        }

        mac = CommonUtil.getMacAddress();
        DataCenter.getInstance().setMac(mac);
        String token = "<TOKEN_PLACEHOLDER>";
        DataCenter.getInstance().setToken(token);
        soundClickUtil = new SoundClickUtil(this);
        DataController.getInstance().setUserCommInfo(mac, "23.222222", "36.233333", token);
        // Loads the saved download list into DataCenter. simulateData later reads that list to
        // drop entries whose app is already installed.
        ListController.getDownloadData();
        DataCenter.getInstance().setFirst(true);
        DataCenter.getInstance().setUser(null);
        DataCenter.getInstance().setGuest(true);

    }

    /**
     * First server step. A result of 109 shows the blocking disable dialog. Any other value, an
     * error or a failure moves on to loginLastUser, so a broken server never stops startup.
     */
    private void getAvailable() {
        L.d("InitActivity***********************************************first step getValiable() ");
        final IHttpCallback<Integer> httpCallback = new IHttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                L.d("InitActivity getValiable App是否可用=" + (integer == 108));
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
     * Looks for the stored user whose name equals the "shared_user_logined" preference and logs in
     * with that name and password. When there is no user list, no saved name or no match, it logs
     * in with empty strings.
     */
    private void loginLastUser() {
        L.d("InitActivity***********************************************second step loginLastUser() ");
        AppDao dao = new AppDao(this);
        List<User> userList = dao.queryAllUser();
        String curLoginUserName = SharedPreferencesUtils.getString("shared_user_logined");
        User lastLoginUser = null;
        if (!(userList == null || userList.size() == 0 || TextUtils.isEmpty(curLoginUserName))) {
            for (int i = 0; i < userList.size(); i++) {
                User user = userList.get(i);
                // The first match wins. A null entry in the list is skipped.
                if (user != null && user.getUserName().equals(curLoginUserName)) {
                    lastLoginUser = user;
                    Log.i(TAG, "user info::" + user.getUserName());
                    break;
                }
            }
        }
        String username = (lastLoginUser == null ? "" : lastLoginUser.getUserName());
        String password = (lastLoginUser == null ? "" : lastLoginUser.getPassword());
        ServerUtil.login(username, password, loginHttpCallback);

    }


    /**
     * All three outcomes set relogined and continue to doStep(3), so login success or failure
     * never blocks the update check.
     */
    final IHttpCallback<User> loginHttpCallback = new IHttpCallback<User>() {
        @Override
        public void onSuccess(User user) {
            relogined = true;
            doStep(3);
        }

        @Override
        public void onError(int failCode) {
            relogined = true;
            if (relogined) {
                doStep(3);
            } else {
                ServerUtil.login("", "", loginHttpCallback);
            }

        }

        @Override
        public void onFailed(int failCode, Throwable throwable, String message) {
            relogined = true;
            doStep(3);
        }
    };
    private boolean relogined = false;

    /**
     * Only step 3 does anything: it starts the update check.
     */
    private void doStep(int step) {

        if (step == 3) {

            checkUpdate();
        }
    }

    /**
     * Filled in checkUpdate before the request is sent and read in its success callback for the
     * current version name.
     */
    private PackageInfo info;

    /**
     * Sends this package's name and versionCode to the server. When the reply holds at least one
     * UpdateModel, the first item goes to updateApp. An empty reply, an error or a failure falls
     * through to startNormal.
     */
    private void checkUpdate() {
        final IHttpCallback<ReturnJson<UpdateModel>> httpCallback = new IHttpCallback<ReturnJson<UpdateModel>>() {
            @Override
            public void onSuccess(ReturnJson<UpdateModel> returnJ) {
                Content<UpdateModel> cont = returnJ.getContent();
                if (cont != null && cont.getItems() != null && cont.getItems().size() > 0) {
                    UpdateModel updateJson = cont.getItems().get(0);
                    if (updateJson != null) {
                        L.d("自升级请求成功 UpdateModel=" + updateJson.toString());
                        // A fresh model is built, with the installed versionName stored as the old
                        // version, so the dialog can show both versions side by side.
                        UpdateModel model = new UpdateModel();
                        model.setVersion(updateJson.getVersion() + "");
                        model.setOldVer(info.versionName + "");
                        model.setForcedUpdates(updateJson.getForcedUpdates());
                        model.setHttpDownUrlNow(updateJson.getHttpDownUrlNow());
                        model.setUpdateDescribe(updateJson.getUpdateDescribe());
                        model.setApkFileName(updateJson.getApkFileName());
                        updateApp(model);
                    } else {
                        L.d("自升级请求成功 UpdateModel is null");
                        startNormal();
                    }
                } else {
                    L.d("自升级请求成功 cont is null");
                    startNormal();
                }
            }

            @Override
            public void onError(int failCode) {
                L.d("自升级请求失败onError" + "  failCode:" + failCode);
                startNormal();
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                L.d("自升级请求失败 onFailed:message=" + message);
                startNormal();
            }
        };

        // If getPackageInfo throws, both values stay as empty strings and the request is still
        // sent.
        String packgeName = "";
        String versionCode = "";
        try {
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info != null) {
                packgeName = info.packageName;
                versionCode = info.versionCode + "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Any earlier update request still in flight is cancelled, so only the newest one can
        // reach the callback.
        if(requestHandle!=null) {
            requestHandle.cancel(true);
        }
        requestHandle = ServerUtil.checkAppStoreUpdate(packgeName, versionCode, httpCallback);
    }
    private RequestHandle requestHandle;

    /**
     * Keeps only the file name from a path written with either separator. For example,
     * "dir\\sub\\app.apk" becomes "dir/sub/app.apk" and then "app.apk". Null stays null.
     */
    private static String apkSaveName(String apkFileName) {
        if (apkFileName == null) {
            return null;
        }
        return new File(apkFileName.replace('\\', '/')).getName();
    }

    private void updateApp(final UpdateModel model) {
        // A ForcedUpdates value of 1 makes the update forced. When the dialog is closed, a forced
        // update finishes this activity instead of continuing startup.
        boolean forced = model != null && model.getForcedUpdates() == 1;
        final boolean isForce = forced;
        UpdateDialogUtil.UpdateContentDialog dlg = UpdateDialogUtil.getInstance().showUpdateDialog(InitActivity.this, forced, new UpdateDialogUtil.DialogBtnOnClickListener() {
            @Override
            public void onSubmit(UpdateDialogUtil.DialogMessage dialogMessage) {
                // Turns the dialog into a progress view. A download that is already finished and
                // passes its checksum is installed at once; otherwise any stale record is dropped
                // and a new download starts.
                if (dialogMessage != null && dialogMessage.dialogInterface != null) {

                    UpdateDialogUtil.UpdateContentDialog dialog = (UpdateDialogUtil.UpdateContentDialog) dialogMessage.dialogInterface;
                    dialog.rlBtn.setVisibility(View.INVISIBLE);
                    dialog.rlBtnWithoutCancel.setVisibility(View.INVISIBLE);
                    dialog.showDownloadBar();
                    dialog.setContentText(model.getUpdateDescribe());
                    dialog.setVerText(model.getOldVer(), model.getVersion());
                    DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(model.getApkFileName());
                    ViewHolder viewHolder = new ViewHolder(dialog.getApb(), downloadInfo, dialog);
                    dialog.getApb().setTag(viewHolder);
                    // Only a FINISHED record gets reused. A record in any other state is left
                    // alone and the download below is started for the same file name.
                    if (downloadInfo != null && downloadInfo.getState() != null && downloadInfo.getState().value() == DownloadState.FINISHED.value()) {
                        String md5 = downloadInfo.getLabel();
                        if (!TextUtils.isEmpty(md5)) {
                            // The label holds the checksum before its first underscore. For
                            // example, "abc_7" gives "abc". A label that starts with "_" gives an
                            // empty first part, so the check is skipped and the record is removed.
                            String[] md5s = md5.split("_");

                            if (!TextUtils.isEmpty(md5s[0])) {
                                md5 = md5s[0];
                                boolean md5Check = FileManager.checkFileStream(downloadInfo.getFileSavePath(), md5);
                                if (md5Check) {
                                    dialog.showDownloadComplete("正在安装");
                                    // The install result can arrive after the dialog is shown.
                                    // Both outcomes remove the download record, but only success
                                    // deletes the APK file.
                                    ApkController.getInstance().install(downloadInfo.getFileSavePath(), MyApplication.getApp().getApplicationContext(), new ApkController.IApkInstallController() {
                                        @Override
                                        public void onSuccess() {
                                            try {
                                                DownloadManager.getInstance().removeDownload(downloadInfo);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                            FileManager.deleteFile(downloadInfo.getFileSavePath());
                                        }

                                        @Override
                                        public void onFailed(int type) {

                                            try {
                                                DownloadManager.getInstance().removeDownload(downloadInfo);
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                            // The failure text is posted to the dialog's view, so
                                            // the UI is updated on that view's thread whatever
                                            // thread reports the failure.
                                            dialog.rlBtn.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    dialog.showDownloadComplete("安装失败");
                                                }
                                            });
                                        }
                                    });
                                    // Returning here skips the removal and the new download below,
                                    // because the verified file is being installed.
                                    return;
                                }
                            }


                        }
                        // A finished download that has no label, or whose checksum fails, is
                        // removed so the download below starts from scratch.
                        try {
                            DownloadManager.getInstance().removeDownload(downloadInfo);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    L.d("update_activity-------->onSubimit:" + model.getHttpDownUrlNow());
                    try {
                        // The file is saved under the download folder with only the last name part
                        // of getApkFileName, as returned by apkSaveName.
                        DownloadManager.getInstance().startDownload(model.getHttpDownUrlNow(), model.getApkFileName(), FileCacheUtil.getDownloadPath() + apkSaveName(model.getApkFileName()), "", true, false, viewHolder);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }

                }
                L.d("update_activity-------->onSubimit");
            }

            @Override
            public void onCancel(UpdateDialogUtil.DialogMessage dialogMessage) {
                startNormal();
                L.d("update_activity-------->onCancel");
            }

            @Override
            public void onClosed(UpdateDialogUtil.DialogMessage dialogMessage) {
                UpdateDialogUtil.UpdateContentDialog dialog = (UpdateDialogUtil.UpdateContentDialog) dialogMessage.dialogInterface;
                // Closing the dialog stops any download in progress for this APK before leaving or
                // continuing.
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
        // The dialog helper may return null; then no text is set and only the listener callbacks
        // take effect.
        if (dlg != null) {
            dlg.setContentText(model.getUpdateDescribe());
            dlg.setVerText(model.getOldVer(), model.getVersion());
        }
    }

    /**
     * Chooses among three views: the built-in first image when there is no local ad or it has
     * expired, the cached bitmap when file type is 1, and otherwise the ad video at ADUtil.path
     * plus the ad key.
     */
    private void showAd() {

        ImageView layout = (ImageView) findViewById(R.id.img);
        vv = (FullScreenVideoView) findViewById(R.id.video);
        Advertisement ad = ADUtil.getLocalAd();
        if (ad == null) {
            LogUtil.d("InitActivity showAd************** ad==null show default ad");
            layout.setVisibility(View.VISIBLE);
            vv.setVisibility(View.INVISIBLE);
            layout.setImageResource(R.drawable.first);
            return;
        } else {
            LogUtil.d("InitActivity showAd************** ad==" + ad.toString());
            String offLineTime = ad.getOfflineTime();
            if (!TextUtils.isEmpty(offLineTime)) {
                // The expiry text is reduced to digits so it can be compared as a string with
                // onCreateTime in yyyyMMddHHmmss form. This ordering holds only when both strings
                // have the same digit layout.
                offLineTime = offLineTime.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
                String curTime = (new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA))
                        .format(onCreateTime);
                LogUtil.d("InitActivity showAd************** offLineTime=" + offLineTime + " curTime=" + curTime);
                // A current time later than the expiry means the ad is out of date and the default
                // image is shown instead.
                if (curTime.compareTo(offLineTime) > 0) {
                    layout.setVisibility(View.VISIBLE);
                    vv.setVisibility(View.INVISIBLE);
                    layout.setImageResource(R.drawable.first);
                    return;
                }
            }
        }

        if (ad.getFileType() == 1) {
            vv.setVisibility(View.INVISIBLE);
            layout.setVisibility(View.VISIBLE);
            adBitmap = ADUtil.getBitmap();
            // If the cached bitmap cannot be loaded, the ImageView is still shown, just without an
            // image set here.
            if (adBitmap != null) {
                layout.setImageBitmap(adBitmap);
            }

        } else {
            vv.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
            vv.setVideoURI(Uri.parse(ADUtil.path + ad.getAdvertKey()));
            vv.start();
            vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the video ends after the wait task has shown step_rl, it jumps to
                    // MainActivity. Before that, the wait task makes the jump.
                    if (step_rl.getVisibility() == View.VISIBLE) {
                        step_rl.setVisibility(View.INVISIBLE);
                        startJump();
                    }
                    LogUtil.d("InitActivity ad video onComplete");
                }
            });
            // Remembers the failing ad key, deletes local ads and returns false. With false,
            // MediaPlayer then calls the completion listener, which can still start the jump when
            // step_rl is visible.
            vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.d("InitActivity ad video onError");
                    SharedPreferencesUtils.putString("shared_error_admd5", ad.getAdvertKey());
                    ADUtil.deleteAds();
                    return false;
                }
            });

        }

    }



    /**
     * Fourth step. With a positive jumpid, JumpManager handles the launch and may report back
     * through normalStartHandler. Otherwise the home-page and sync requests start and the worker
     * task waits for them.
     */
    private void startNormal() {
        L.d("InitActivity***********************************************fourth step startNormal() jumpid="+jumpid);

      if(jumpid>0){
            JumpManager.getInstance(this).setAdStartTime(onCreateTime);
            JumpManager.getInstance(this).doOutJump(getIntent(),normalStartHandler);
        }else {
          getDataFromServer();
          ThreadManager.getInstance().addTask(waitMainDataCallBack);

      }

        // Runs on both paths. When JumpManager sends 999 and startNormal runs again, this runs a
        // second time.
        simulateData();
    }
    /**
     * Message 999 from JumpManager sets jumpid to 0 and runs startNormal again, so startup falls
     * back to the normal home-page path.
     */
    private Handler normalStartHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 999) {
                jumpid=0;
                startNormal();
            }

        }

        ;
    };



    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        // Starts an A016 action with a fresh id. onStop closes that action and pushes it with
        // device details.
        DataController.getInstance().setActionCode(
                "A016", UUID.randomUUID().toString());
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Resumes the ad video only when onStop paused it during playback.
        if (vv != null && isVideoPlaying) {
            vv.start();
        }

    }

    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");
        // The video is paused and flagged before tracking, so onRestart can pick up playback
        // again.
        if (vv != null && vv.isPlaying()) {
            isVideoPlaying = true;
            vv.pause();
        }

        // Builds the A016 record from the action started in onStart, adding model, OS release,
        // CPU, memory and storage sizes, IP addresses, Wi-Fi name, MAC and channel, with start and
        // end times.
        LoginNode node = new LoginNode();
        node.setActionId(DataController.getInstance().getActionTrack("A016")
                .getActionCode());
        node.setActionFromId(DataController.getInstance().getActionTrack("A016")
                .getActionFromCode());
        node.setFromId(DataController.getInstance().getActionTrack("A016")
                .getActionFromId());
        node.setCurrId(DataController.getInstance().getActionTrack("A016")
                .getActionId());
        node.setDeviceSerial(Build.MODEL);
        node.setDeviceSystem(Build.VERSION.RELEASE);
        node.setDeviceCpu(Utils.getCpuName());
        node.setDeviceMemory(Utils.formatFileSize(Utils.getTotalMemorySize(),
                true));
        node.setDeviceSd(Utils.formatFileSize(
                Utils.getTotalExternalMemorySize(), true));
        node.setDeviceIp(Utils.getLocalIp());
        node.setDeviceWifiIp(Utils
                .getWIFILocalIpAdress(getApplicationContext()));
        node.setDeviceWifiName(Utils.getWifiName());
        node.setDeviceMac(mac);
        node.setAppBranch(DataCenter.getInstance().getChannelId());
        node.setNum(DataController.getInstance().getLoginNum());
        node.setStart(DataController.getInstance().getActionTrack("A016")
                .getActionStartTime());
        node.setEnd(DataController.getInstance().calculateTime(
                System.currentTimeMillis()));
        DataController.getInstance().push("A016", node);
        super.onStop();
    }


    /**
     * Starts two independent requests. The home-page result clears isDelay on every outcome, which
     * releases the worker wait; errors also show a network toast. The sync result does not touch
     * isDelay.
     */
    private void getDataFromServer() {
        IHttpCallback<ArrayList<RecommendPage>> httpCallback = new IHttpCallback<ArrayList<RecommendPage>>() {
            @Override
            public void onSuccess(ArrayList<RecommendPage> recommendPages) {
                LogUtil.d("InitActivity getHomePageData success =");
                isDelay=false;
            }

            @Override
            public void onError(int failCode) {
                isDelay=false;
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
                LogUtil.d("InitActivity onError isNetConnected=" + DataCenter.getInstance().isNetConnected());
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String msg) {
                isDelay=false;
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error), Toast.LENGTH_LONG);
                LogUtil.d("InitActivity onFailed isNetConnected=" + DataCenter.getInstance().isNetConnected());
            }

        };
        ServerUtil.getHomePageData(httpCallback);

        IHttpCallback<List<String>> sycinfoCallBack = new IHttpCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> strings) {
                LogUtil.d("InitActivity getSycinfo success isDelay=" + isDelay);
                // Every outcome broadcasts "com.quatetor.appstore.sycinfo", with "issuccess" telling
                // whether the call succeeded.
                Intent intent = new Intent("com.quatetor.appstore.sycinfo");
                intent.putExtra("issuccess", true);
                context.sendBroadcast(intent);

            }

            @Override
            public void onError(int failCode) {
                Intent intent = new Intent("com.quatetor.appstore.sycinfo");
                intent.putExtra("issuccess", false);
                context.sendBroadcast(intent);
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String msg) {
                Intent intent = new Intent("com.quatetor.appstore.sycinfo");
                intent.putExtra("issuccess", false);
                context.sendBroadcast(intent);
            }

        };
        ServerUtil.getSycinfo(sycinfoCallBack);

    }

    /**
     * Runs on a ThreadManager worker. It polls every 300 ms while the home page is pending or less
     * than adLeastAdShowTime has passed since onCreate.
     */
    IThreadCallBack waitMainDataCallBack=new IThreadCallBack() {
        @Override
        public void onRun() {
            // Despite its name, this is true while the minimum time has not yet passed. For
            // example, if data arrives at 800 ms the loop keeps going until about 2000 ms; if data
            // arrives at 3500 ms it waits until then.
            boolean isTimeEnough=(System.currentTimeMillis()-onCreateTime) < adLeastAdShowTime;
            L.d("InitActivity MainDataCallBack onrun0 "+ isDelay+"  "+((System.currentTimeMillis()-onCreateTime) < adLeastAdShowTime));
            while (isDelay|| isTimeEnough) {
                L.d("InitActivity waitMainDataCallBack onrun1 " + isDelay+"  isTimeEnough="+isTimeEnough);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                 isTimeEnough=(System.currentTimeMillis()-onCreateTime) < adLeastAdShowTime;

                L.d("InitActivity waitMainDataCallBack onrun2 " + isDelay+"  isTimeEnough="+isTimeEnough);
            }

            // If the ad video is still playing, step_rl is shown on the UI thread and the jump
            // waits for video completion, OK or a touch. Otherwise message 0 makes
            // startMainHandler jump, unless back has cleared isStart.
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




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and frees the ad bitmap when this screen is destroyed, since MainActivity
        // may already be in front.
        UpdateDialogUtil.getInstance().destory();
        Log.i(TAG, "InitActivity  onDestroy");
        vv.stopPlayback();
        isVideoPlaying = false;
        if (adBitmap!=null&&!adBitmap.isRecycled()){
            adBitmap.recycle();
            SystemUtil.GC();
            LogUtil.d("InitActivity ondestory recycle adbitmap "+adBitmap.isRecycled());
        }

    }

    /**
     * Reads the whole file in 1024-character chunks and returns it as one string. Read errors are
     * passed on to the caller.
     */
    private String loadFileAsString(String FILEPATH) throws IOException {
        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(
                new FileReader(FILEPATH));
        char[] buf = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(buf)) != -1) {
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
        }
        reader.close();
        return fileData.toString();
    }


    /**
     * 模拟数据
     */
    private void simulateData() {
        // For each installed package, every saved download item with the same package name and
        // versionCode is removed through ListController, so finished installs drop out of the
        // download list.
        List<AmtApplication> localAppList = new ArrayList<>();
        List<android.content.pm.PackageInfo> packageInfoList = PackageUtil.getAllApps(this);
        List<DownItem> downList = DataCenter.getInstance().getDownList();
        for (int i = 0; i < packageInfoList.size(); i++) {
            AmtApplication app = new AmtApplication();
            app.setVersion(packageInfoList.get(i).versionName);
            app.setPackageName(packageInfoList.get(i).packageName);
            localAppList.add(app);
            PackageInfo pak = packageInfoList.get(i);
            if (downList != null) {
                for (int j = 0; j < downList.size(); j++) {
                    DownItem item = downList.get(j);
                    AmtApplication amtApp = item.getApp();
                    // Both package name and version must match. A download of a different version
                    // of an installed app stays in the list.
                    if (amtApp.getPackageName().equals(pak.packageName) && amtApp.getVersionCode() == pak.versionCode) {
                        ListController.removeDownItem(item);
                    }
                }
            }


        }
        LogUtil.i("AmtAppStore", "本地应用的长度" + packageInfoList.size());
        List<String> packageName = new ArrayList<>();
        for (int i = 0; i < localAppList.size(); i++) {
            packageName.add(localAppList.get(i).getPackageName());
        }
    }


    /**
     * Joins every line of the file without separators. A missing or unreadable file is only
     * logged, so the result is the text read so far, possibly empty, and never null.
     */
    public String readFromSD() {
        String result = null;

        File file = new File("sdcard/amt/allpages.txt");
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            br = new BufferedReader(new FileReader(file));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (FileNotFoundException ffe) {
            ffe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        result = sb.toString();
        return result;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.i(TAG, "InitActivity------------点击事件onKeyDown" + keyCode);

        // Back clears isStart so a queued jump is ignored, and clears isDelay so the worker loop
        // stops once the minimum time has passed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isStart = false;
            isDelay = false;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && !isDelay) {
            if (step_rl.getVisibility() == View.VISIBLE) {
                Log.i(TAG, "点击中间的ok事件响应了");
                vv.stopPlayback();
                step_rl.setVisibility(View.INVISIBLE);
                startJump();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "触摸事件响应了");
        boolean b = false;
        // A touch down while step_rl is showing skips the rest of the video and jumps. Any other
        // touch gets the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN && step_rl.getVisibility() == View.VISIBLE) {
            vv.stopPlayback();
            step_rl.setVisibility(View.INVISIBLE);
            startJump();
            b = true;
        } else {
            b = super.onTouchEvent(event);
        }
        return b;

    }


    /**
     * Matches strings made only of ASCII digits. An empty string also counts as a number because
     * the pattern allows zero digits.
     */
    public boolean isNumber(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * The window is sized after show() to 766 by 400 dp. The dialog cannot be cancelled, so its
     * quit button, which ends the whole process, is the only way out.
     */
    private void showAppDisableDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setLayout(CommonUtil.dip2px(this, 766), CommonUtil.dip2px(this, 400));
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_valid, null);
        dialog.setContentView(view);
        RelativeLayout r = (RelativeLayout) view.findViewById(R.id.quit_rl);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    private void getStpId() {
        // Reads the set-top box ID through UDPServer and stores it in DataCenter for later
        // requests.
        String stpId = UDPServer.getInstance(getApplicationContext()).getSTBIDFromOS();
        DataCenter.getInstance().setStpId(stpId);
    }

    /**
     * 更新用户信息
     */
    private void getUserInfo() {
        // Uses the "devinfo_data" system service when the device provides it. If it is missing,
        // only a log line is written and no account or device info is stored.
        DevInfoManager mDevInfoManager = (DevInfoManager) getSystemService("devinfo_data");
        if (mDevInfoManager != null) {
            // The same "STB.UserID" value is stored both as the IPTV account and inside the
            // DevInfo record.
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
            Log.i("", "getUserInfo mDevInfoManager:" + "itvAccount=" + itvAccount + " " + info.toString());

        } else {
            Log.i("", "getUserInfo mDevInfoManager is null");
        }
    }

}
