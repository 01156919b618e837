/*
 * Shows one app's detail page for a focus-driven screen: icon, rating, size, description,
 * input-type icons, screenshots, up to four recommended apps, a download/open button and a collect
 * toggle. The app always comes from DataCenter. For an external jump, where the jumpId and appId
 * extras are both positive, ServerUtil is called first and its success path then reads DataCenter.
 * Once the app is on screen, getDataFromServer fetches collection state, the user's own score and
 * the recommendations. onResume recomputes the installed and downloaded state and rebinds the
 * button through AppDetailDownloadViewHolder. Install clicks branch on terminal type, install
 * state and DownloadState, recommended tiles swap the DataCenter app and open a fresh page, and
 * onStop pushes an A009 tracking node.
 */
package com.quatetor.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.usercenter.LoginActivity;
import com.quatetor.appstore.broadcastreceiver.AppBroadcastReceiver;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.download.ListController;
import com.quatetor.appstore.downloadnew.AppDetailDownloadViewHolder;
import com.quatetor.appstore.downloadnew.DownloadInfo;
import com.quatetor.appstore.downloadnew.DownloadManager;
import com.quatetor.appstore.downloadnew.DownloadState;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppStatistics;
import com.quatetor.appstore.model.DetailThreeFun;
import com.quatetor.appstore.model.OperationType;
import com.quatetor.appstore.model.ScreenImages;
import com.quatetor.appstore.model.Video;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.model.DetailNode;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.FileUtil;
import com.quatetor.appstore.utils.ImageCompressUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.utils.QRCodeUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.AlertDialogUtil.DialogBtnOnClickListener;
import com.quatetor.appstore.view.AlertDialogUtil.DialogContent;
import com.quatetor.appstore.view.AlertDialogUtil.DialogMessage;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.DetailDownloadView;
import com.quatetor.appstore.widgets.GalleryDetail;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.MarqueeTextNew;
import com.quatetor.appstore.widgets.RoundImageView2;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.ex.DbException;

/**
 * <p>
 * AppDetail界面
 * 1、外部跳入携带jumpId和appId，应用数据从服务器获取
 * 2、正常访问通过DataCenter获取AmtApplication对象
 * </p>
 */
public class DetailActivity extends BaseActivity {
    /**
     * Request code for MakeGradeActivity. onActivityResult reads the returned score only when this
     * code comes back with RESULT_OK.
     */
    private static final int MAKE_GRADE = 0;
    /**
     * Duration in milliseconds for both the grow and the shrink scale animations of the
     * recommended tiles.
     */
    private static final long DUR_ANIMATION = 300;
    /**
     * Message codes read by handler, which init() registers with AppBroadcastReceiver under this
     * class's simple name. MSG_INSTALL_SUCCESS switches the button to its open state.
     */
    private static final int MSG_INSTALL_SUCCESS = 122;
    /**
     * MSG_MD5ERROR only shows the md5error toast. No download state is changed.
     */
    private static final int MSG_MD5ERROR = 20;
    /**
     * Current app. Only doHasAppData assigns it, from DataCenter, and most click paths expect it
     * to be non-null once the page has data.
     */
    private AmtApplication app;
    private TextView titleAppDetail;
    private RelativeLayout rlAppDetail;
    RatingBar grade;
    private Button collect;
    private DetailDownloadView downloadView;
    private GalleryDetail gallery_screen;
    private RelativeLayout install_rl;
    private ImageView icon;
    private TextView name;
    private TextView size;
    private TextView count;
    private TextView version;
    private TextView date;
    private TextView detail;
    private TextView developer;

    private TextView language;

    private RequestHandle dataRequest;
    private RequestHandle collectRequest;
    private List<ScreenImages> imgs;
    private RequestHandle jumpRequest;
    PopupWindow mPopupWindow2;
    private ImageView phone;
    private ImageView remote_control;
    private ImageView handle;
    private ImageView mouse;
    /**
     * The four recommended-app tiles. Index i in every recommend array belongs to the same tile
     * and shows appList entry i.
     */
    private RelativeLayout[] recommendRelative = new RelativeLayout[4];
    List<AmtApplication> appList;
    private RoundImageView2[] recommendIcon = new RoundImageView2[4];
    private MarqueeTextNew[] recommendTitle = new MarqueeTextNew[4];
    private TextView[] recommendSize = new TextView[4];
    private TextView[] recommendCount = new TextView[4];
    private RatingBar[] recommendRating = new RatingBar[4];

    private Drawable localDrawable;
    private ScaleAnimEffect animEffect = new ScaleAnimEffect();

    /**
     * Last known collection state: 0 shows 收藏 and any other value shows 已藏. collectApp sends it as
     * the current state.
     */
    private int isCollect = 0;

    /**
     * The user's own score. It is -1 until the detail request or MakeGradeActivity supplies one,
     * and it is passed to MakeGradeActivity as "score".
     */
    private int score = -1;

    private GalleryAdapter2 galleryAdapter2;

    List<String> screenList;

    private List<OperationType> operationType;
    /**
     * Set to 1 when a collect request is sent and to 3 when the installed app is opened. postTrack
     * sends the value and resets it to 0.
     */
    private int operate = 0;// 用户精细化操作，每个操作按照某个数值体现
    /**
     * True only from an install click on an app that is not installed until the postTrack call
     * right after it, which resets it.
     */
    private boolean download = false;
    /**
     * Positive when the page was opened from outside the store. It changes back-key handling and
     * error handling, and it is forwarded to recommended pages.
     */
    private int jumpid = -1;
    /**
     * Stays -1 when the extra is absent. initData fetches from the server only when this value and
     * jumpid are both positive.
     */
    private int outjumpappid;
    private String outjumpappPkg;

    /**
     * Category and subcategory names and ids from the intent. They are copied unchanged into every
     * tracking node.
     */
    private String category;
    private String categoryId;
    private String subCategory;
    private String subCategoryId;
    /**
     * checkLocalState sets this true when the exact package and version code are installed. No
     * code here sets it back to false, so it stays true for the life of this activity.
     */
    private boolean isLocal = false;

    /**
     * Copied from the app in doHasAppData. The value 2 marks a phone app, which gets a QR-code
     * popup instead of a download.
     */
    private int terminalType;
    /**
     * False on create and true after onRestart. onStart uses it to choose a full load or a server
     * refresh, and the detail request uses it to skip the loading dialog and the tile refill.
     */
    private boolean isRestart = false;
    // 第一张截图，用于判断横竖屏
    private Bitmap handleBmp;

    SoundClickUtil soundClickUtil;

    /**
     * Runs after screenImageLoadCallBack has loaded the first screenshot on a worker thread. A
     * height-to-width ratio above 1.3, such as 1280/720 ≈ 1.78, marks the screenshots as portrait,
     * while 1080/1920 ≈ 0.56 leaves isHorizontal true.
     */
    Handler orienHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (null != handleBmp && (handleBmp.getHeight() * 1.0f / handleBmp.getWidth()) > 1.3f) {
                isHorizontal = false;
            }
        }
    };

    /**
     * Handles messages sent through AppBroadcastReceiver. A message with what 0 shows the
     * enlarged-screenshot popup and dims the window, so it needs mPopupWindow2 to have been built
     * by a screenshot click.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mPopupWindow2.showAtLocation(install_rl, Gravity.CENTER, 0, 0);
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
            } else if (msg.what == MSG_INSTALL_SUCCESS) {
                LogUtil.d("DetailActivity 安装成功回调成功，设置按钮为打开");
                // State 7 and the 打开 text are set directly on the view. The download view holder
                // is not involved.
                downloadView.setState(7);
                downloadView.setCurrentText("打开");
                install_rl.invalidate();
            } else if (msg.what == MSG_MD5ERROR) {
                CustomerToast.showToast(activity, getResources().getString(R.string.md5error));
            }
        }
    };
    private AppDetailDownloadViewHolder viewHolder;
    private int flagType;
    private DownloadInfo downloadInfo;
    private AppStatistics statistics;

    /**
     * Callback for the external-jump request. onSuccess ignores its argument and calls
     * doHasAppData, which reads the app from DataCenter again.
     */
    private IHttpCallback<AmtApplication> httpCallback = new IHttpCallback<AmtApplication>() {
        @Override
        public void onSuccess(AmtApplication amtApplication) {
            doHasAppData();
        }

        @Override
        public void onError(int failCode) {
            // The go-back dialog appears only for jump pages. onFailed also shows the
            // network-error toast in every case.
            if (jumpid > 0) {
                showJumpParamErrorDialog();
            }
        }

        @Override
        public void onFailed(int failCode, Throwable throwable, String message) {
            if (jumpid > 0) {
                showJumpParamErrorDialog();
            }
            CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error),
                    Toast.LENGTH_LONG);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_app);
        Log.i("DetailActivity","DetailActivity onCreate");
        // Reset here so that onStart treats this start as a first start.
        isRestart = false;
        // The loading dialog is dismissed in the callbacks of getDataFromServer.
        showLoadingDialog();// 显示加载框
        // The order is init, then intent extras, then views. All of it finishes before onStart,
        // whose initData writes to these views and to the gallery adapter.
        init();
        getIntentData();
        initView();

        Log.i("DetailActivity","DetailActivity onCreate jumpid="+jumpid+" outjumpappid="+outjumpappid);
    }

    private void init() {
        soundClickUtil = new SoundClickUtil(this);
        // Lets install-success and MD5-error broadcasts reach this page. onDestroy and
        // clearMemorry remove the callback with the same key.
        AppBroadcastReceiver.addHandlerCallBack(DetailActivity.class.getSimpleName(), handler);
    }

    private void getIntentData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A missing int extra defaults to -1, which keeps the page on the DataCenter path in
            // initData.
            jumpid = intent.getIntExtra("jumpId", -1);
            category = intent.getStringExtra("intent_category");
            categoryId = intent.getStringExtra("intent_category_id");
            subCategory = intent.getStringExtra("intent_sub_category");
            subCategoryId = intent.getStringExtra("intent_sub_category_id");
            outjumpappid = intent.getIntExtra("appId", -1);
            outjumpappPkg = intent.getStringExtra("appPkg");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isRestart = true;
        Log.i("DetailActivity","onRestart");

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("DetailActivity","onStart");
        // After returning from another activity, only the detail request runs again. Collection
        // state and score are refreshed, while the shown app and the recommendations stay as they
        // are.
        if (isRestart) {// 重启活动，重新请求数据
            if (app != null) {
                getDataFromServer();
            }
        } else {
            initData();
        }

        // A fresh UUID on each start gives each visit its own A009 action code, which postTrack
        // later reads back.
        DataController.getInstance().setActionCode("A009", UUID.randomUUID().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("DetailActivity","onResume");
        // Installed state and button are recomputed on each resume, so installs or downloads done
        // elsewhere show up. On the first start of a jump page, app is still null here, so
        // doHasAppData performs this step once the data arrives.
        if (app != null) {
            checkLocalState();
            initBtnState();
        }
    }

    private void initData() {
        // A jump with, say, appId 15 fetches the app from the server first. Every other case reads
        // DataCenter straight away, including a recommended page that received a forwarded jumpId
        // but no appId.
        if ((jumpid > 0) && (outjumpappid > 0)) {
            // Cancels a still-running earlier jump request before its handle is replaced.
            if (jumpRequest != null && !jumpRequest.isCancelled()) {
                jumpRequest.cancel(true);
            }
            jumpRequest = ServerUtil.getAppInfoFromServer(outjumpappid, outjumpappPkg, httpCallback);
        } else {
            doHasAppData();
        }
    }

    private void doHasAppData() {
        // Both paths read the app from DataCenter, so for a jump only data that the request left
        // there gets shown.
        app = DataCenter.getInstance().getmAmtApplication();
        if (app == null) {
            // With no app data, jump pages show the go-back dialog, and normal pages show a toast
            // and then finish.
            if (jumpid > 0) {
                showJumpParamErrorDialog();
            } else {
                CustomerToast.showToast(this, "没有该应用信息！");
                finish();
            }
        } else {
            terminalType = app.getTerminalType();
            LogUtil.d("DetailActivity","DetailActivity appId==" + app.getId());
            imgs = app.getImages();
            operationType = app.getOperationType();

            // showData needs the views from initView, and screenListShow needs imgs as set just
            // above.
            showData();
            screenListShow();
            if (terminalType == 2) { // 手机端应用
                downloadView.setCurrentText(MyApplication.getApp().getResources().getString(R.string.download_init_phone));
            }

            // Only jump pages refresh the button here, because their onResume ran while app was
            // still null.
            if (jumpid > 0 && app != null) {
                checkLocalState();
                initBtnState();
            }
            // Collection state, score and recommendations are requested only after the base data
            // is on screen.
            getDataFromServer();
        }
    }

    private void showData() {
        // aveccore is halved for the rating bar, so 7 shows 3.5 stars.
        grade.setRating(app.getAveccore() / 2.0f);

        LogUtil.i("AmtAppStore","应用的评分分数=" + app.getAveccore() / 2.0f);
        ImageLoader.getInstance().displayImage(app.getHttpIco(), icon,
                DisplayImageOptionUtil.getInstance().getNoCacheOptions());
        // 显示应用名称
        name.setText(app.getName());
        // 显示应用大小
        LogUtil.i("AmtAppStore","应用的大小=" + app.getApkSize() + " 头像地址：" + app.getHttpIco());
        // apkSize is multiplied by 1024 before CommonUtil.getApkSize, so 2048 becomes 2097152. The
        // recommended tiles divide the same field by 1024 instead.
        size.setText(CommonUtil.getApkSize(app.getApkSize() * 1024));

        statistics = app.getAppStatistics();
        // Without statistics, the count view keeps whatever text the layout gave it.
        if (statistics != null) {
            count.setText(statistics.getDownloadCount() + "次");
        }

        version.setText("版本：" + app.getVersion());
        // Keeps the first 11 characters of createDate. The string must have at least 11
        // characters, or substring throws.
        String shortDate = app.getCreateDate().substring(0, 11);
        date.setText("发布时间：" + shortDate);
        detail.setText(app.getDesp());
        developer.setText("开发：" + app.getDeveloper());
        language.setText("语言：" + app.getLanguage());
        titleAppDetail.setVisibility(View.VISIBLE);

        // Each entry can reveal one of the four input icons. A duplicate type just sets the same
        // icon visible again.
        if (null != operationType) {
            for (int i = 0; i < operationType.size(); i++) {
                int type = operationType.get(i).getOpType();
                showOper(type);
            }
        }
    }

    /**
     * 显示操作方式
     *
     * @param type
     */
    private void showOper(int type) {
        // Type 1 is the remote control, 2 the handle, 3 the phone and 4 the mouse. Any other value
        // changes nothing, and icons are only ever made visible, never hidden.
        if (type == 1) {
            remote_control.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            handle.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            phone.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            mouse.setVisibility(View.VISIBLE);
        }
    }

    private void initBtnState() {
        // The download record is looked up by apk file name. A null result is treated below as
        // having no download.
        downloadInfo = DownloadManager.getInstance().getDownloadInfo(app.getApkFileName());
        // Installed wins even when a finished download also exists. An unfinished download, or
        // none at all, gives 0.
        flagType = isLocal ? 2 : (downloadInfo != null && downloadInfo.getState().value() == DownloadState.FINISHED.value()) ? 1 : 0;// 0是未下载完成，1是已下载完成，2是已安装的状态
        downloadView.setTag(app);
        // A new holder is built on every call. Later startDownload calls and install clicks use
        // this latest holder.
        viewHolder = new AppDetailDownloadViewHolder(downloadView, flagType, downloadInfo, this);
        viewHolder.update(downloadInfo, flagType);
        if (terminalType == 2) {// 手机端应用: the holder's text would hide the one doHasAppData set
            downloadView.setCurrentText(getResources().getString(R.string.download_init_phone));
        }

        // A download whose state value is below FINISHED is passed to startDownload again, with
        // its stored url, label, path, explanation, name and icon plus the new holder. A
        // DbException is only printed.
        if (downloadInfo != null && downloadInfo.getState() != null && downloadInfo.getState().value() < DownloadState.FINISHED.value()) {
            try {
                DownloadManager.getInstance().startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(), downloadInfo.getFileSavePath(),
                        downloadInfo.getExplanation(), downloadInfo.getName(), downloadInfo.getIcoUrl(), true, false, viewHolder);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    private void checkLocalState() {
        /** 查询本地的所有应用 */
        List<PackageInfo> pakList = PackageUtil.getAllApps(this);
        if (null != pakList) {
            int size = pakList.size();

            for (int i = 0; i < size; i++) {
                PackageInfo pak = pakList.get(i);
                // Both package name and version code must match. An older installed version leaves
                // isLocal false, so the button still offers a download.
                if ((pak.packageName).equals(app.getPackageName()) && pak.versionCode == app.getVersionCode()) {
                    isLocal = true;
                    return;
                }
            }
        }
    }

    /**
     * 请求服务器，获取附加数据
     */
    private void getDataFromServer() {
        // Cancels the previous detail request handle before a new request is made.
        cancelRequestByInterrup(dataRequest);
        if (isRestart == false) {
            showLoadingDialog();// 显示加载框
        }
        // ImageLoader stays paused until the request succeeds or fails, and every callback path
        // resumes it.
        ImageLoader.getInstance().pause();

        IHttpCallback<DetailThreeFun> httpCallback = new IHttpCallback<DetailThreeFun>() {

            @Override
            public void onSuccess(DetailThreeFun detailThreeFun) {
                /**
                 * 请求成功，进度条消失，图片加载继续
                 */
                disMissLoadingDialog();
                ImageLoader.getInstance().resume();

                if (null != detailThreeFun) {
                    // isCollect 0 shows 收藏 and any other value shows 已藏.
                    isCollect = detailThreeFun.getIsCollect();
                    if (isCollect == 0) {
                        collect.setText("收藏");
                    } else {
                        collect.setText("已藏");
                    }

                    // Unlocks the collect button. Until a detail request succeeds, collect clicks
                    // only show a retry toast.
                    isCorrectData = true;
                    score = detailThreeFun.getScore();

                    // Recommendations are filled only on the first load. On a restart refresh, the
                    // old tiles stay.
                    if (isRestart == false) {
                        appList = detailThreeFun.getRecommendApp();
                        // All four tiles are hidden first, then one is shown per returned app.
                        // With two apps, tiles 0 and 1 show and tiles 2 and 3 stay hidden, and any
                        // app past the fourth is ignored.
                        for (int k = 0; k < 4; k++)
                            recommendRelative[k].setVisibility(View.INVISIBLE);
                        if (appList != null) {
                            for (int i = 0; i < appList.size(); i++) {
                                if (i < 4) {
                                    recommendRelative[i].setVisibility(View.VISIBLE);

                                    recommendTitle[i].setText(appList.get(i).getName());
                                    recommendCount[i].setText(appList.get(i).getAppStatistics().getDownloadCount() + "次");
                                    // apkSize is divided by 1024f, so 3072 gives 3.0 before
                                    // CommonUtil.format and the M suffix.
                                    recommendSize[i].setText(CommonUtil.format(appList.get(i).getApkSize() / 1024f) + "M");
                                    recommendRating[i].setRating(appList.get(i).getAveccore() / 2.0f);
                                    // Copied into a final local so that the asynchronous listener
                                    // writes to the tile it was started for.
                                    final int position = i;
                                    ImageLoader.getInstance().loadImage(appList.get(i).getHttpIco(), DisplayImageOptionUtil.getInstance().getOptionsWithOutDefault(false, false), new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                                            L.d("onLoadingComplete loadedImage " + loadedImage.getWidth() + " " + loadedImage.getHeight());
                                            // Created inside onLoadingComplete. The worker thread
                                            // sends the compressed bitmap to it, so setImageBitmap
                                            // runs on the handler's thread rather than on the
                                            // worker.
                                            final Handler compressHandler = new Handler() {
                                                public void handleMessage(android.os.Message msg) {
                                                    super.handleMessage(msg);
                                                    try {
                                                        Bitmap bitmap = (Bitmap) msg.obj;
                                                        recommendIcon[position].setImageBitmap(bitmap);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        LogUtil.e("DetailActivity getDataFromServer compressBySize setImageBitmap Exception");
                                                    }
                                                }
                                            };

                                            // 在子线程中压缩图标，完成后回到主线程显示
                                            ThreadManager.getInstance().addTask(new IThreadCallBack() {

                                                @Override
                                                public void onRun() {
                                                    // The compressed size is the detail_recommend_icon
                                                    // dimension in pixels, used for both width and
                                                    // height.
                                                    int len = (int) context.getResources().getDimension(R.dimen.detail_recommend_icon);
                                                    Bitmap bitmap = ImageCompressUtil.compressBySize(loadedImage, len, len);
                                                    L.d("onLoadingComplete bitmap " + bitmap.getWidth() + " " + bitmap.getHeight());
                                                    Message message = compressHandler.obtainMessage(100);
                                                    message.obj = bitmap;
                                                    compressHandler.sendMessage(message);
                                                }

                                                @Override
                                                public void onException() {

                                                }

                                            });
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                        }
                                    });
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int failCode) {
                disMissLoadingDialog();
                ImageLoader.getInstance().resume();
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error),
                        Toast.LENGTH_LONG);
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                disMissLoadingDialog();
                ImageLoader.getInstance().resume();
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error),
                        Toast.LENGTH_LONG);
            }
        };

        // The app id is sent as a string, together with the package name, and the handle is kept
        // so that later calls and onDestroy can cancel it.
        dataRequest = ServerUtil.getAppDetailAndRecommends("" + app.getId(), app.getPackageName(), httpCallback);
    }

    /**
     * Loads the first screenshot synchronously on a worker thread, then sends message 0 to
     * orienHandler to judge orientation.
     */
    IThreadCallBack screenImageLoadCallBack = new IThreadCallBack() {
        @Override
        public void onRun() {
            handleBmp = ImageLoader.getInstance().loadImageSync(screenList.get(0));
            orienHandler.sendEmptyMessage(0);
        }

        @Override
        public void onException() {
        }
    };
    /**
     * Starts as landscape. Only orienHandler changes it, and only to false. The screenshot click
     * reads it only for logging.
     */
    boolean isHorizontal = true;

    /**
     * Copies the screenshot URLs in order. imgs must be non-null, and with no images the adapter
     * keeps its null list and no orientation check runs.
     */
    private void screenListShow() {
        screenList = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            screenList.add(imgs.get(i).getHttpUrl());
            Log.i("tag", imgs.get(i).getHttpUrl());
        }

        if (imgs.size() != 0) {
            // The orientation task is queued before the adapter receives the list. Both depend on
            // screenList having been filled above.
            ThreadManager.getInstance().addTask(screenImageLoadCallBack);
            galleryAdapter2.setList(screenList);
            gallery_screen.setAdapter(galleryAdapter2);
        }

    }

    /**
     * Both buttons dismiss the dialog and finish the activity, so the user can only leave the
     * page.
     */
    private void showJumpParamErrorDialog() {
        DialogContent dialogContent = new DialogContent("页面访问异常，请返回上一级页面", "返回", null, false,
                new DialogBtnOnClickListener() {

                    @Override
                    public void onSubmit(DialogMessage dialogMessage) {
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onCancel(DialogMessage dialogMessage) {
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                        finish();
                    }
                });
        AlertDialogUtil.showMyAlertDialog(this, dialogContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data keeps the old score. Data without the extra sets the score to -1.
        if (requestCode == MAKE_GRADE && resultCode == RESULT_OK) {
            if (data != null) {
                score = data.getIntExtra("user_maked_grade", -1);
                L.d("onActivityResult------>" + score);
            }

        }
    }

    // 点击监听
    public void detailClick(View v) {
        // The click sound plays for every view id, including ids that match no case.
        soundClickUtil.startSound();
        switch (v.getId()) {

            case R.id.relative_app:
                showMorePupupWindow();
                break;
            // 去评分
            case R.id.make_grade_ll:
                // Starts MakeGradeActivity for a result, passing the app id as a string, the
                // package under two keys, the user's score and the average score.
                Intent intent = new Intent(this, MakeGradeActivity.class);
                intent.putExtra("appId", Integer.toString(app.getId()));
                intent.putExtra("pkgName", app.getPackageName());
                intent.putExtra("app_name", app.getName());
                intent.putExtra("app_pkg", app.getPackageName());
                intent.putExtra("score", score);
                intent.putExtra("averageScore", app.getAveccore());
                startActivityForResult(intent, MAKE_GRADE);

                break;
            case R.id.collect_rl:
                // Guests get the login prompt. Logged-in users can collect only after a detail
                // request has succeeded.
                if (DataCenter.getInstance().isGuest()) {
                    showCantCollectDialog();
                } else {
                    if (isCorrectData) {
                        collectApp();
                        // operate is set when the request is sent, not when the server answers.
                        operate = 1;
                    } else {
                        CustomerToast.showToast(this, "网络出现问题，请稍后重试");
                    }
                }
                break;
            default:
                ;
        }
    }

    private void showCantCollectDialog() {
        DialogContent dialogContent = new DialogContent("登录之后才能收藏应用哦", "马上登录", "取消", true,
                new DialogBtnOnClickListener() {

                    @Override
                    public void onSubmit(DialogMessage dialogMessage) {
                        // LoginActivity is started before the dialog is dismissed, and this page
                        // stays on the back stack.
                        Intent intent = new Intent(DetailActivity.this, LoginActivity.class);
                        startActivity(intent);
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogMessage dialogMessage) {
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                    }
                });
        AlertDialogUtil.showMyAlertDialog(this, dialogContent);
    }

    private void collectApp() {
        IHttpCallback<Integer> httpCallback = new IHttpCallback<Integer>() {
            @Override
            public void onSuccess(Integer resultCode) {
                // 20070000 sets 已藏 and isCollect 1, and 20070005 sets 收藏 and isCollect 0. Any
                // other code leaves the text and isCollect unchanged.
                if (20070000 == resultCode) {
                    collect.setText("已藏");
                    isCollect = 1;

                } else if (20070005 == resultCode) {
                    collect.setText("收藏");
                    isCollect = 0;
                }

            }

            @Override
            public void onError(int failCode) {
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error),
                        Toast.LENGTH_LONG);
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                CustomerToast.showToast(activity, context.getResources().getString(R.string.servernet_error),
                        Toast.LENGTH_LONG);
            }

        };

        // The current isCollect goes as the third argument, for example "0" when the app is not
        // yet collected.
        collectRequest = ServerUtil.collectionApp("" + app.getId(), app.getPackageName(), "" + isCollect, httpCallback);
    }

    /**
     * Popup that shows the user's fixed score: a score of 8 shows 8 in the text and 4 stars. The
     * window is dimmed to 0.6 while it is open and set back to 1.0 when it is dismissed.
     */
    @SuppressLint("InflateParams")
    private void showMakeGradeMarkedWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.grade_screen_marked, null);
        // Size is 469 by 280 dp, converted with dip2px and then sizeAdapt. The focusable popup
        // receives the keys so that its button can be reached.
        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 469f), this), CommonUtil.sizeAdapt(
                CommonUtil.dip2px(this, 280f), this));
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(install_rl, Gravity.CENTER, 0, 0);

        Button enture = (Button) view.findViewById(R.id.ensure);

        enture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        RatingBar mraRatingBar = (RatingBar) view.findViewById(R.id.grade_screen);
        TextView tv = (TextView) view.findViewById(R.id.text);
        tv.setText("你已选择评分" + score + "分，不能再评");
        mraRatingBar.setRating(score / 2.0f);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);

            }
        });
    }

    /**
     * Popup opened by a click on relative_app, repeating version, date, description, developer and
     * language. A click on its scroll view closes it, and window alpha drops to 0.7 until it is
     * dismissed.
     */
    @SuppressLint("InflateParams")
    private void showMorePupupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.detail_more, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 673f), this), CommonUtil.sizeAdapt(
                CommonUtil.dip2px(this, 418f), this));
        TextView version = (TextView) view.findViewById(R.id.version);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView detail = (TextView) view.findViewById(R.id.detail);
        TextView developer = (TextView) view.findViewById(R.id.develope);
        TextView language = (TextView) view.findViewById(R.id.language);

        ScrollView sv = (ScrollView) view.findViewById(R.id.scrollView);
        sv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });

        version.setText("版本：" + app.getVersion());
        // Same 11-character requirement on createDate as in showData.
        String shortDate = app.getCreateDate().substring(0, 11);
        date.setText("发布时间：" + shortDate);

        detail.setText(app.getDesp());
        developer.setText("开发：" + app.getDeveloper());
        language.setText("语言：" + app.getLanguage());

        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(install_rl, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    // 显示手机应用的下载二维码
    @SuppressLint("InflateParams")
    private void showMobileApp(final AmtApplication app) {
        // The parameter app hides the field of the same name. The popup encodes that app's
        // download URL as a 200 dp square QR code, with no token appended.
        View view = LayoutInflater.from(this).inflate(R.layout.detail_mobile_app, null);
        final PopupWindow mPopupWindow = new PopupWindow(view, CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 673f), this), CommonUtil.sizeAdapt(
                CommonUtil.dip2px(this, 418f), this));
        TextView app_name = (TextView) view.findViewById(R.id.app_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.app_qr);

        // 下载地址
        String url = app.getAppDownLoadUrl();
        Bitmap map = QRCodeUtil.createQRImage(url, CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 200f), this), CommonUtil.sizeAdapt(CommonUtil.dip2px(this, 200f),
                this), null);
        imageView.setImageBitmap(map);
        app_name.setText(app.getName());
        mPopupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.showAtLocation(install_rl, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.6f;
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new OnDismissListener() {
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 得到所有控件显示在界面
     */
    private void initView() {
        // Each lookup requires the activity_detail_app layout set in onCreate.
        rlAppDetail = (RelativeLayout) findViewById(R.id.relative_app);
        install_rl = (RelativeLayout) findViewById(R.id.install_rl);
        grade = (RatingBar) findViewById(R.id.grade);
        collect = (Button) findViewById(R.id.collect);
        downloadView = (DetailDownloadView) findViewById(R.id.apb);
        icon = (ImageView) findViewById(R.id.app_icon_inner);
        name = (TextView) findViewById(R.id.app_name);
        size = (TextView) findViewById(R.id.app_size);

        count = (TextView) findViewById(R.id.app_count);
        version = (TextView) findViewById(R.id.version);
        date = (TextView) findViewById(R.id.date);
        detail = (TextView) findViewById(R.id.detail);
        developer = (TextView) findViewById(R.id.develope);

        language = (TextView) findViewById(R.id.language);

        remote_control = (ImageView) findViewById(R.id.remote_control);
        handle = (ImageView) findViewById(R.id.handle);
        phone = (ImageView) findViewById(R.id.phone);
        mouse = (ImageView) findViewById(R.id.mount);

        titleAppDetail = (TextView) findView(R.id.text_detail);

        gallery_screen = (GalleryDetail) findViewById(R.id.gallery_screen);

        recommendRelative[0] = (RelativeLayout) findViewById(R.id.recommend1_relative);
        recommendRelative[1] = (RelativeLayout) findViewById(R.id.recommend2_relative);
        recommendRelative[2] = (RelativeLayout) findViewById(R.id.recommend3_relative);
        recommendRelative[3] = (RelativeLayout) findViewById(R.id.recommend4_relative);

        recommendIcon[0] = (RoundImageView2) findViewById(R.id.recommend1_icon);
        recommendIcon[1] = (RoundImageView2) findViewById(R.id.recommend2_icon);
        recommendIcon[2] = (RoundImageView2) findViewById(R.id.recommend3_icon);
        recommendIcon[3] = (RoundImageView2) findViewById(R.id.recommend4_icon);

        recommendTitle[0] = (MarqueeTextNew) findViewById(R.id.recommend1_name);
        recommendTitle[1] = (MarqueeTextNew) findViewById(R.id.recommend2_name);
        recommendTitle[2] = (MarqueeTextNew) findViewById(R.id.recommend3_name);
        recommendTitle[3] = (MarqueeTextNew) findViewById(R.id.recommend4_name);

        recommendSize[0] = (TextView) findViewById(R.id.recommend1_size);
        recommendSize[1] = (TextView) findViewById(R.id.recommend2_size);
        recommendSize[2] = (TextView) findViewById(R.id.recommend3_size);
        recommendSize[3] = (TextView) findViewById(R.id.recommend4_size);

        recommendCount[0] = (TextView) findViewById(R.id.recommend1_count);
        recommendCount[1] = (TextView) findViewById(R.id.recommend2_count);
        recommendCount[2] = (TextView) findViewById(R.id.recommend3_count);
        recommendCount[3] = (TextView) findViewById(R.id.recommend4_count);

        recommendRating[0] = (RatingBar) findViewById(R.id.recommend1_ratingBar);
        recommendRating[1] = (RatingBar) findViewById(R.id.recommend2_ratingBar);
        recommendRating[2] = (RatingBar) findViewById(R.id.recommend3_ratingBar);
        recommendRating[3] = (RatingBar) findViewById(R.id.recommend4_ratingBar);

        // Pressing right from the detail area moves focus to the screenshot gallery.
        rlAppDetail.setNextFocusRightId(gallery_screen.getId());
        install_rl.setOnClickListener(myClickListener);
        for (int i = 0; i < 4; i++) {
            recommendRelative[i].setOnFocusChangeListener(focusChangeListener);
            recommendRelative[i].setOnClickListener(myClickListener);
            // Tiles start visible. The detail request later hides tiles that have no app.
            recommendRelative[i].setVisibility(View.VISIBLE);
            recommendTitle[i].setSpeed(2);
        }

        // screenList is still null at this point. GalleryAdapter2 treats null as zero items until
        // screenListShow calls setList.
        galleryAdapter2 = new GalleryAdapter2(DetailActivity.this, screenList);
        localDrawable = getResources().getDrawable(R.drawable.transparent);
        gallery_screen.setMainFocusDrawable(localDrawable);
        // The gallery loops, keeps focus on row 0, shows one column and 2.8 rows, and uses a
        // transparent focus drawable.
        gallery_screen.setVisiblePadding(0, CommonUtil.sizeAdaptFromdp(10, this), 0, 0);
        gallery_screen.setFocusRowInScreen(0);
        gallery_screen.setLoopFlag(true);
        gallery_screen.setVisibleColumnNum(1f);
        gallery_screen.setVisibleRowNum(2.8f);
        gallery_screen.setAdapter(galleryAdapter2);

        // Only logs down-key presses and returns false, so the gallery still handles every key
        // itself.
        gallery_screen.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.i("tag", "这里有执行过吗 ");
                }

                return false;
            }
        });

        gallery_screen.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // count is fixed at click time and used for both the URL lookup and the rotation.
                final int count = screenList.size();

                // The body runs 20 ms later on the main looper, because this Handler is created
                // inside the click callback.
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // In the looping gallery, position may not be a list index. The loop below
                        // replaces it with the index whose URL equals the tapped image's tag, and
                        // position stays if nothing matches.
                        positionTrue = position;

                        GalleryAdapter2.ViewHolder viewHolder = (GalleryAdapter2.ViewHolder) view.getTag();
                        String curUrl = (String) viewHolder.ivImg.getTag(R.string.item_id_1);
                        for (int j = 0; j < count; j++) {
                            if (screenList.get(j).equals(curUrl)) {
                                positionTrue = j;
                                break;
                            }
                        }

                        Log.i("tag", "DetailActivity screenImage 这里的位置是 position==" + position + " url=" + screenList.get(position)
                                + " curUrl=" + curUrl);
                        Log.i("tag", "DetailActivity screenImage 这里的位置是 positionTrue=" + positionTrue + " url=" + screenList.get(positionTrue));
                        // 点击之后弹出来的页面
                        View bigView = LayoutInflater.from(DetailActivity.this).inflate(R.layout.item_screen_image_big,
                                null);

                        Log.i("position", "DetailActivity screenImage isHorizontal==" + isHorizontal);
                        // Width and height of -1 mean MATCH_PARENT.
                        mPopupWindow2 = new PopupWindow(bigView, -1, -1);

                        // 从点击的截图开始循环排列
                        List<String> urls = new ArrayList<>();
                        urls.clear();
                        // Rotates the list to start at the tapped shot. With 5 shots and
                        // positionTrue 3, urls holds indices 3, 4, 0, 1, 2.
                        for (int j = 0; j < count; j++) {
                            if (positionTrue + j < count) {
                                urls.add(screenList.get(positionTrue + j));
                            } else {
                                urls.add(screenList.get(positionTrue + j - count));
                            }
                        }

                        GalleryTab galleryTab = (GalleryTab) bigView.findViewById(R.id.item_gallery_screen);
                        galleryTab.setMainFocusDrawable(localDrawable);
                        galleryTab.setFocusRowInScreen(0);
                        galleryTab.setVisibleColumnNum(1f);
                        galleryTab.setVisibleRowNum(1f);
                        galleryTab.setLoopFlag(true);
                        GalleryAdapter3 adapter3 = new GalleryAdapter3(DetailActivity.this, urls);
                        galleryTab.setAdapter(adapter3);

                        // Clicking any item in the enlarged gallery closes the popup.
                        galleryTab.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                mPopupWindow2.dismiss();
                            }
                        });

                        // The window is dimmed before the popup is shown, and onDismiss sets alpha
                        // back to 1.0.
                        LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.6f;
                        getWindow().setAttributes(lp);
                        mPopupWindow2.setFocusable(true);
                        ColorDrawable dw = new ColorDrawable(0xB0000000);
                        mPopupWindow2.setBackgroundDrawable(dw);
                        mPopupWindow2.showAtLocation(install_rl, Gravity.CENTER, 0, 0);
                        mPopupWindow2.setOnDismissListener(new OnDismissListener() {
                            public void onDismiss() {
                                LayoutParams lp = getWindow().getAttributes();
                                lp.alpha = 1.0f;
                                getWindow().setAttributes(lp);
                            }
                        });
                    }
                }.sendEmptyMessageDelayed(100, 20);

            }
        });

        // Initial focus goes to the install area.
        install_rl.setClickable(true);
        install_rl.requestFocus();
    }

    /**
     * Builds an A009 tracking node from DataController's action track, the intent categories, app
     * fields (empty strings when app is null), operate and download. After the push, both flags
     * are reset so that the next node starts at 0 and false.
     */
    private void postTrack() {
        DetailNode node = new DetailNode();
        node.setActionId(DataController.getInstance().getActionTrack("A009").getActionCode());
        node.setActionFromId(DataController.getInstance().getActionTrack("A009").getActionFromCode());
        node.setFromId(DataController.getInstance().getActionTrack("A009").getActionFromId());// 访问的页面id
        node.setCurrId(DataController.getInstance().getActionTrack("A009").getActionId());// 当前页面id
        node.setStart(DataController.getInstance().getActionTrack("A009").getActionStartTime());
        // End time comes from DataController.calculateTime applied to the current millis.
        node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
        node.setCategoryId(categoryId);
        node.setCategoryName(category);
        node.setSubCategoryId(subCategoryId);
        node.setSubCategoryName(subCategory);
        if (app != null) {
            node.setAppLan(app.getLanguage());
            node.setAppVer(app.getVersion());
            node.setAppId("" + app.getId());
            node.setAppName(app.getName());
            node.setAppPkg(app.getPackageName());
        } else {
            node.setAppLan("");
            node.setAppVer("");
            node.setAppId("");
            node.setAppName("");
            node.setAppPkg("");
        }
        node.setAppOperate(operate);
        node.setAppDownload(download);
        DataController.getInstance().push("A009", node);
        operate = 0;
        download = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("DetailActivity","onPause");
    }

    @Override
    protected void onStop() {
        Log.i("DetailActivity","onStop");
        // A node is pushed before super.onStop on every stop. Install clicks also push one right
        // away.
        postTrack();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("DetailActivity","onDestroy");
        // Cancels all three request handles. Setting handler to null guards against removing it
        // twice.
        cancelRequestByInterrup(dataRequest);
        cancelRequestByInterrup(collectRequest);
        cancelRequestByInterrup(jumpRequest);
        if (handler != null) {
            AppBroadcastReceiver.removeHandlerCallBack(DetailActivity.class.getSimpleName());
            handler = null;
        }
    }

    /**
     * 清空界面中的变量资源
     */
    private void clearMemorry() {
        // Cleanup run before leaving by the back key, a recommended tile or the stay-in-store
        // choice. It releases popup and gallery views, the first screenshot bitmap, the
        // recommended list and pending image tasks, unregisters the handler, and removes this
        // activity from MyApplication's list before asking for GC.
        if (mPopupWindow2 != null) {
            mPopupWindow2 = null;
        }

        if (gallery_screen != null) {
            gallery_screen.clearAllViews();
            gallery_screen = null;
        }
        CommonUtil.recycleBitmap(handleBmp, true);
        CommonUtil.clearList(appList, true);

        ImageLoader.getInstance().cancelDisplayTask(icon);

        LogUtil.d(getClass().getSimpleName() + " screenImageItems " + screenImageItems.size());
        // Every view still in screenImageItems has a started load that has not completed, and each
        // of those tasks is cancelled.
        for (int i = 0; i < screenImageItems.size(); i++) {
            ImageLoader.getInstance().cancelDisplayTask(screenImageItems.get(i));
        }
        screenImageItems.clear();
        if (handler != null) {
            AppBroadcastReceiver.removeHandlerCallBack(DetailActivity.class.getSimpleName());
            handler = null;
        }
        // Removes this activity from MyApplication's list by its simple class name.
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);

        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }

    /**
     * Brings tile i to the front so its enlarged size draws over its neighbours, then grows it to
     * 105% over 300 ms. When the animation ends, the title marquee starts, but only if
     * recommendations were loaded.
     */
    private void relativeFocusAnimation(final int i) {
        recommendRelative[i].bringToFront();
        // animEffect is shared by both animations, so its attributes must be set right before each
        // createAnimation call.
        animEffect.setAttributs(1.0F, 1.05F, 1.0F, 1.05F, DUR_ANIMATION);
        Animation focusAnimation = animEffect.createAnimation();
        focusAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (appList != null) {
                    recommendTitle[i].setHasFocus(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        recommendRelative[i].startAnimation(focusAnimation);
    }

    /**
     * Shrinks tile i from 1.05 back to 1.0. The marquee stops at once, not after the animation.
     */
    private void relativeLoseFocusAnimation(int i) {
        animEffect.setAttributs(1.05F, 1.0F, 1.05F, 1.0F, DUR_ANIMATION);
        recommendRelative[i].startAnimation(animEffect.createAnimation());
        recommendTitle[i].setHasFocus(false);
    }

    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Each recommend tile id maps to its array index 0 to 3. Focus changes on other views
            // are ignored.
            switch (v.getId()) {
                case R.id.recommend1_relative:
                    if (hasFocus) {
                        relativeFocusAnimation(0);
                    } else {
                        relativeLoseFocusAnimation(0);
                    }
                    break;

                case R.id.recommend2_relative:
                    if (hasFocus) {
                        relativeFocusAnimation(1);
                    } else {
                        relativeLoseFocusAnimation(1);
                    }
                    break;

                case R.id.recommend3_relative:
                    if (hasFocus) {
                        relativeFocusAnimation(2);
                    } else {
                        relativeLoseFocusAnimation(2);
                    }
                    break;

                case R.id.recommend4_relative:
                    if (hasFocus) {
                        relativeFocusAnimation(3);
                    } else {
                        relativeLoseFocusAnimation(3);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Real list index of the last tapped screenshot, set in the delayed click handler.
     */
    private int positionTrue;
    /**
     * Becomes true after any successful detail request and is never reset. It gates the collect
     * click.
     */
    boolean isCorrectData = false;
    /**
     * Screenshot image views whose load has started in GalleryAdapter2 and has not yet completed.
     */
    private List<ImageView> screenImageItems = new ArrayList<>();

    /**
     * 安装按钮及推荐应用的点击监听
     */
    private OnClickListener myClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            soundClickUtil.startSound();
            // The intent for a recommended page forwards only jumpId. Without appId, the new page
            // reads the chosen app from DataCenter.
            Intent intent_recommend = new Intent(DetailActivity.this, DetailActivity.class);
            intent_recommend.putExtra("jumpId", jumpid);
            // Before recommendations arrive, tile clicks are ignored. Clicks on the install area
            // always go through.
            if (v.getId() != R.id.install_rl && appList == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.install_rl:

                    L.d("Download--------------->btnStatus onClick");
                    if (terminalType == 2) {// 手机端应用
                        showMobileApp(app);// 弹出二维码，提示用手机下载
                    } else {
                        // Installed state is checked again on every click, before the download
                        // path is chosen.
                        checkLocalState();
                        if (!isLocal) {
                            // The download flag is posted at once, so the click is tracked even if
                            // the user stays on the page.
                            download = true;
                            postTrack();
                            // The record is fetched again and handed to the holder before the code
                            // branches on its state.
                            downloadInfo = DownloadManager.getInstance().getDownloadInfo(app.getApkFileName());
                            viewHolder.update(downloadInfo);
                            if (null != downloadInfo) {
                                DownloadState status = downloadInfo.getState();
                                switch (status) {
                                    // A waiting or started download opens DownLoadActivity with
                                    // id, name and package instead of starting a second download.
                                    case WAITING:
                                    case STARTED:
                                        Intent intent11 = new Intent(DetailActivity.this, com.quatetor.appstore.activity.DownLoadActivity.class);
                                        intent11.putExtra("app_id", app.getId() + "");
                                        intent11.putExtra("app_name", app.getName());
                                        intent11.putExtra("app_pkg", app.getPackageName());
                                        startActivity(intent11);
                                        break;
                                    // An errored or stopped download is started again with its
                                    // stored parameters and the current holder.
                                    case ERROR:
                                    case STOPPED:
                                        try {
                                            DownloadManager.getInstance().startDownload(
                                                    downloadInfo.getUrl(),
                                                    downloadInfo.getLabel(),
                                                    downloadInfo.getFileSavePath(),
                                                    downloadInfo.getExplanation(),
                                                    downloadInfo.getName(),
                                                    downloadInfo.getIcoUrl(),
                                                    true,
                                                    false,
                                                    viewHolder);
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // A finished download acts only when flagType was 1 at the
                                    // last initBtnState. The holder is then updated with type 3.
                                    case FINISHED:
                                        if (flagType == 1) {
                                            if (null != viewHolder) {
                                                viewHolder.update(downloadInfo, 3);
                                            }

                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                try {
                                    if (null != app) {
                                        // The free-space check gets apkSize / 1024 in integer
                                        // division, so 5000 becomes 4.
                                        if (FileUtil.isAvailabeDownload(app.getApkSize() / 1024)) {
                                            // Before downloading, a type-3 DownItem is written to
                                            // a .cfg file named after its MD5 under
                                            // FileManager.FILEPATH and added to ListController's
                                            // list. The download then uses the token-appended URL,
                                            // and saves to the download path plus the apk file
                                            // name.
                                            DownItem item = ListController.getNewDownItem(app, 3);
                                            FileManager.outputFile(FileManager.FILEPATH + File.separator + item.getFileMD5() + ".cfg", item);
                                            ListController.addToDownList(item);
                                            String appDownloadUrl = app.getAppDownLoadUrl() + "&token=" + DataCenter.getInstance().getToken();
                                            LogUtil.d("appDownloadUrl------------------->" + appDownloadUrl);
                                            DownloadManager.getInstance().startDownload(
                                                    appDownloadUrl,
                                                    app.getApkFileName(),
                                                    FileCacheUtil.getDownloadPath() + app.getApkFileName(),
                                                    app.getPackageName(),
                                                    app.getName(),
                                                    app.getHttpIco(),
                                                    true,
                                                    false,
                                                    viewHolder);
                                        } else {
                                            CustomerToast.showToast(activity, getResources().getString(R.string.sdcard_availablenotenough));
                                        }
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The exact version is installed, so the click opens the app. operate
                            // 3 is reported by the next postTrack.
                            operate = 3;
                            ApkController.getInstance().startApp(DetailActivity.this, app.getPackageName());
                        }
                    }

                    break;
                case R.id.recommend1_relative:
                    // Tile i opens appList entry i. A tile is visible only when the list has that
                    // index.
                    DataCenter.getInstance().setmAmtApplication(appList.get(0));
                    startActivity(intent_recommend);
                    // The app is stored and the new page started first. This page is then cleaned
                    // up and finished.
                    clearMemorry();
                    finish();
                    break;
                case R.id.recommend2_relative:
                    DataCenter.getInstance().setmAmtApplication(appList.get(1));
                    startActivity(intent_recommend);
                    clearMemorry();
                    finish();
                    break;
                case R.id.recommend3_relative:
                    DataCenter.getInstance().setmAmtApplication(appList.get(2));
                    startActivity(intent_recommend);
                    clearMemorry();
                    finish();
                    break;
                case R.id.recommend4_relative:
                    DataCenter.getInstance().setmAmtApplication(appList.get(3));
                    startActivity(intent_recommend);
                    clearMemorry();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 外部跳入时按返回键，提示是否留在应用商城
        // Jump pages intercept back, show the stay-or-leave dialog and consume the key. Other
        // pages clean up and then let super handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && jumpid > 0) {
            showOutJumpBackDialog();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            clearMemorry();
            LogUtil.d("DetailActivity onKeyDown stoped ImageLoader");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showOutJumpBackDialog() {// 显示是否返回上一层的dialog
        DialogContent dialogContent = new DialogContent("是否留在应用商城？", "留在商城", "返        回", true,
                new DialogBtnOnClickListener() {

                    // "Stay" opens MainActivity when both JumpManager flags are set and
                    // InitActivity otherwise. Either way this page is cleaned up and finished.
                    @Override
                    public void onSubmit(DialogMessage dialogMessage) {
                        // 留在商城
                        if (JumpManager.isOutJumpMainDataOK && JumpManager.isOutJumpSycinfoDataOk) {
                            startActivity(new Intent(activity, MainActivity.class));
                        } else {
                            startActivity(new Intent(activity, InitActivity.class));
                        }
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                        clearMemorry();
                        finish();
                    }

                    // "Back" dismisses the dialog and finishes without calling clearMemorry.
                    @Override
                    public void onCancel(DialogMessage dialogMessage) {
                        // 返回上一级页面
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                        finish();
                    }
                });
        AlertDialogUtil.showMyAlertDialog(this, dialogContent);
    }

    /**
     * Confirming asks ApkController to uninstall the given package. Cancelling only dismisses the
     * dialog.
     */
    private void showCantInstallDialog(final String packagename) {// 提示签名异常需先卸载老版本的dialog
        DialogContent dialogContent = new DialogContent("应用签名异常，需先卸载老版本，再安装新版本！", "确定卸载", "取消", true,
                new DialogBtnOnClickListener() {

                    @Override
                    public void onSubmit(DialogMessage dialogMessage) {
                        ApkController.getInstance().uninstall(packagename, DetailActivity.this);
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                    }

                    @Override
                    public void onCancel(DialogMessage dialogMessage) {
                        if ((dialogMessage != null) && (dialogMessage.dialogInterface != null)) {
                            dialogMessage.dialogInterface.dismiss();
                        }
                    }
                });
        AlertDialogUtil.showMyAlertDialog(this, dialogContent);
    }

    /**
     * Screenshot adapter for gallery_screen. It accepts a null list and reloads an image only when
     * a reused view's tagged URL differs from the URL at that position.
     */
    class GalleryAdapter2 extends BaseAdapter {
        private Context context;
        List<String> infos;

        public GalleryAdapter2(Context context, List<String> infos) {
            this.context = context;
            this.infos = infos;
        }

        @Override
        public int getCount() {
            // A null list counts as zero items, which lets the gallery be built before any
            // screenshots exist.
            return infos == null ? 0 : infos.size();
        }

        @Override
        public Object getItem(int pos) {
            return infos == null ? null : infos.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Replaces the list and notifies the gallery so that it rebuilds its items.
         */
        public void setList(List<String> list) {
            infos = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d("MY-TEST:", "DetailActivity GalleryAdapter2-应用截图 getView=" + position + " infos " + (infos == null ? false : true));
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_screen_image, parent, false);
                viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.item_screen);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 只有地址变化时才重新加载截图
            if (infos != null && (viewHolder.ivImg.getTag(R.string.item_id_1) == null ||
                    !viewHolder.ivImg.getTag(R.string.item_id_1).equals(infos.get(position)))) {
                // The R.string.item_id_1 tag holds the URL currently shown. The screenshot click
                // handler reads the same tag to find the real list index.
                ImageLoader.getInstance().displayImage(infos.get(position), viewHolder.ivImg,
                        DisplayImageOptionUtil.getInstance().getNormalRoundOptions(false, false, context), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                LogUtil.d("DetailActivity screenImage  onLoadingStarted " + screenImageItems.size());
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                LogUtil.d("DetailActivity screenImage  onLoadingFailed " + screenImageItems.size());
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // Completed loads leave the pending list. Failed or cancelled
                                // loads stay in it, so clearMemorry still cancels them.
                                screenImageItems.remove(view);
                                LogUtil.d("DetailActivity screenImage  onLoadingComplete " + screenImageItems.size());
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                LogUtil.d("DetailActivity screenImage  onLoadingCancelled " + screenImageItems.size());
                            }
                        });
                LogUtil.d("DetailActivity GalleryAdapter2 getView position " + position + " url=" + infos.get(position));
                // The URL is tagged on both the image view and its row view. The click handler
                // reads the image view's tag.
                viewHolder.ivImg.setTag(R.string.item_id_1, infos.get(position));
                convertView.setTag(R.string.item_id_1, infos.get(position));
                // Recorded as pending right after the load is requested.
                screenImageItems.add(viewHolder.ivImg);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView ivImg;
        }
    }

    /**
     * Adapter that shows each video's screenshot URL with no-cache options. The play and
     * background views are found but never set here.
     */
    class GalleryVideoAdapter extends BaseAdapter {
        private Context context;
        List<Video> infos;

        public GalleryVideoAdapter(Context context, List<Video> infos) {
            this.context = context;
            this.infos = infos;
        }

        @Override
        public int getCount() {
            // infos must be non-null, because getCount and getItem have no null guard.
            return infos.size();
        }

        @Override
        public Object getItem(int pos) {
            return infos.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        public void setList(List<Video> list) {
            // Only swaps the list reference. No change notification is sent.
            infos = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.d("MY-TEST:", "GalleryVideoAdapter-getView=" + position);
            GalleryVideoAdapter.ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new GalleryVideoAdapter.ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_screen_video, parent, false);
                viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.video_screen);
                viewHolder.ivImgPlay = (ImageView) convertView.findViewById(R.id.video_play);
                viewHolder.ivImgBG = (ImageView) convertView.findViewById(R.id.video_black_bg);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GalleryVideoAdapter.ViewHolder) convertView.getTag();
            }

            ImageLoader.getInstance().displayImage(infos.get(position).getPrintscreenUrl(), viewHolder.ivImg,
                    DisplayImageOptionUtil.getInstance().getNoCacheOptions());
            return convertView;
        }

        class ViewHolder {
            ImageView ivImg;
            ImageView ivImgPlay;
            ImageView ivImgBG;
        }
    }

    /**
     * Adapter for the enlarged popup gallery. It is given the rotated URL list built at click
     * time.
     */
    class GalleryAdapter3 extends BaseAdapter {
        private Context context;
        List<String> infos;

        public GalleryAdapter3(Context context, List<String> infos) {
            this.context = context;
            this.infos = infos;
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int pos) {
            return infos.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_screen_image3, parent, false);
                viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.item_screen);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An identity preprocessor that returns each bitmap unchanged.
            BitmapProcessor processor = new BitmapProcessor() {

                @Override
                public Bitmap process(Bitmap bitmap) {
                    return bitmap;
                }
            };
            // A new set of options is built on every getView call: the default drawable while
            // loading and on failure, IN_SAMPLE_INT scaling, RGB_565, and disk caching with no
            // memory cache.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.bg_item_default)
                    .showImageOnLoading(R.drawable.bg_item_default).imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer())
                    .preProcessor(processor).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).cacheInMemory(false).build();
            ImageLoader.getInstance().displayImage(infos.get(position), viewHolder.ivImg, options);

            LogUtil.d("gallery_screen 放大截图数据：" + position + " " + infos.get(position));
            return convertView;
        }

        class ViewHolder {
            ImageView ivImg;
        }
    }
}
