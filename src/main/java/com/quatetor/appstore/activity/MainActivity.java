/*
 * Builds and runs the store's home screen: a vertical tab strip (nomalGallery) on the left and a
 * content gallery (container) that shows one page per tab. onCreate only shows a loading dialog
 * and posts delayed messages to mainHandler. The 500 ms message builds the parallel allChannel and
 * viewList lists and wires both galleries. The 2000 ms message starts background jobs, and a later
 * message loads each page's data and the notice marquee. The two lists are kept the same length
 * with a one-step offset, so rotations and replacements touch both together, while lifecycle hooks
 * record a tracking node, refetch server data after long pauses and pause downloads on destroy.
 */
package com.quatetor.appstore.activity;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.adapter.GalleryAdapter;
import com.quatetor.appstore.adapter.GalleryCenterAdapter;
import com.quatetor.appstore.broadcastreceiver.ConnectionChangeReceiver;
import com.quatetor.appstore.broadcastreceiver.WifiApReceiver;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.download.DownItem;
import com.quatetor.appstore.download.DownloadManager;
import com.quatetor.appstore.download.FileManager;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.logic.IKeyCallBack;
import com.quatetor.appstore.logic.ISpecialItemClickCallBack;
import com.quatetor.appstore.logic.IThreadCallBack;
import com.quatetor.appstore.manager.SilentInstallManager;
import com.quatetor.appstore.manager.ThreadManager;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.model.CommList;
import com.quatetor.appstore.model.Notice;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.model.HomePageNode;
import com.quatetor.appstore.utils.ADUtil;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.PageApp;
import com.quatetor.appstore.view.PageBase;
import com.quatetor.appstore.view.PageGame;
import com.quatetor.appstore.view.PageLocalApp;
import com.quatetor.appstore.view.PageRecommendation;
import com.quatetor.appstore.view.PageUser;
import com.quatetor.appstore.view.helper.SlidingUtils;
import com.quatetor.appstore.widgets.AbsListViewCenter;
import com.quatetor.appstore.widgets.AbsListViewTab;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.GalleryCenter;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.MarqueeTextNew;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MainActivity extends AppBaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Negative page ids accepted through the "pageId" extra: -1 opens the local-app page and -2
     * the user page; doDelayOnCreate treats any id of -2 or more as a jump, so its -100 default
     * means a normal start.
     */
    public static final int PAGEID_LOCALAPP = -1;
    public static final int PAGEID_USERCENTER = -2;
    private GalleryCenter container;
    private GalleryTab nomalGallery;
    /**
     * Shared static focus flags: doDelayOnCreate resets both, initPageByJump sets isfocous to
     * true, and keys routed through the tab strip listener or a page callback clear isfocous
     * again.
     */
    public static int focous_possion = -1;
    public static boolean isfocous = false;
    private GalleryAdapter adapter;
    private GalleryCenterAdapter adapterCenter;
    private List<CommList> allChannel;
    private List<View> viewList;
    private CommList lastChannel;
    private IntentFilter mFilter;
    private WifiApReceiver mWifiApReceiver;
    private ConnectionChangeReceiver ccReceiver;
    private SyncinfoReceiver syncinfoReceiver;
    private MarqueeTextNew marqueeText;
    private boolean isChange = true;
    /**
     * Time of the last onPause; onRestart compares the current time against it to decide whether
     * to refetch the home page data.
     */
    private long lastTime;
    /**
     * Message codes for mainHandler: the first two are posted from onCreate, WHAT_CENTERINITOK
     * from doDelayOnCreate, and WHAT_INIT_PAGE_DATA_DELAY from the center-ready step and after a
     * server refresh.
     */
    public static final int WHAT_DELAY_ONCREATE = 110;
    public static final int WHAT_DELAYDO = 111;
    public static final int WHAT_GC = 112;
    public static final int WHAT_CENTERINITOK = 113;
    public static final int WHAT_INIT_PAGE_DATA_DELAY = 201;
    ArrayList<RecommendPage> pageList;
    ISpecialItemClickCallBack sicCallback;
    /**
     * Number of network pages built by initPageByJump; it is reset to 0 just before that call and
     * decides how far moveUp rotates for the user and local-app pages.
     */
    int correct_pages = 0;
    /**
     * Kept as fields because onActivityResult reloads the local-app page and onRestart reloads the
     * user page after an account change.
     */
    private PageLocalApp viewPageLocalApp;
    private PageUser viewPageUser;

    /**
     * Armed by the first back press while the tab strip has focus and cleared by a runnable 2000
     * ms later; a back press while it is true exits the app.
     */
    boolean isExit = false;
    /**
     * Focus index inside the current content page, saved when the container deselects that page
     * and restored when a page is selected; -1 means nothing saved and is set whenever a tab gains
     * focus.
     */
    private int centerLastFocusIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog stays up until WHAT_CENTERINITOK is handled, about 1.5 s later: the 500 ms
        // delay below plus the 1000 ms posted at the end of doDelayOnCreate.
        showLoadingDialog();
        setContentView(R.layout.activity_main);
        Log.i(TAG,
                "MainActivity onCreate时间" + new SimpleDateFormat("HH   mm  ss  SSS", Locale.CHINA).format(System
                        .currentTimeMillis()));
        // Setup is split so the first frame can draw: views are built at 500 ms and background
        // work starts at 2000 ms, both on the main thread through mainHandler.
        mainHandler.sendEmptyMessageDelayed(WHAT_DELAY_ONCREATE, 500);
        mainHandler.sendEmptyMessageDelayed(WHAT_DELAYDO, 2000);
    }

    /**
     * Created on the main thread, so every case can touch views directly.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DELAY_ONCREATE:
                    doDelayOnCreate();
                    break;
                case WHAT_DELAYDO:
                    delayDo();
                    break;
                case WHAT_GC:
                    System.gc();
                    break;
                case WHAT_CENTERINITOK:
                    disMissLoadingDialog();
                    // Key handling in the tab strip was switched off in initGallery; it is enabled
                    // only once the content side is ready.
                    nomalGallery.keyAble = true;
                    // sendEmptyMessageAtTime takes an absolute uptimeMillis value, so a time of
                    // 500 is already past and the message is handled on the next turn of the
                    // message loop.
                    mainHandler.sendEmptyMessageAtTime(WHAT_INIT_PAGE_DATA_DELAY, 500);
                    break;
                // Loads data into every page the center adapter holds; each page type has its own
                // initData and the local-app page is called with false. There is no PageUser
                // branch, and views that are not PageBase are skipped.
                case WHAT_INIT_PAGE_DATA_DELAY:
                    if (adapterCenter != null) {
                        View v;
                        for (int i = 0; i < adapterCenter.getCount(); i++) {
                            v = (View) adapterCenter.getItem(i);
                            if (v instanceof PageBase) {
                                if (v instanceof PageRecommendation) {
                                    ((PageRecommendation) v).initData();
                                } else if (v instanceof PageApp) {
                                    ((PageApp) v).initData();
                                } else if (v instanceof PageGame) {
                                    ((PageGame) v).initData();
                                } else if (v instanceof PageLocalApp) {
                                    ((PageLocalApp) v).initData(false);
                                }
                            }
                        }
                    }
                    // The marquee is filled after the pages, from whatever notice data DataCenter
                    // already holds.
                    setNotice();
                    break;
                default:
                    break;
            }// end switch
        }// end handleMessage
    };

    /**
     * 先把浅显的加载，耗时的拖到后面去
     */
    private void doDelayOnCreate() {
        DataCenter.getInstance().setFirst(false);
        // Receivers are registered here rather than in onCreate, so if the activity is destroyed
        // before this message runs the receiver fields are still null and onDestroy skips them.
        registerBroadcastReceiver();
        focous_possion = -1;
        isfocous = false;
        initView();
        CommonUtil.getSizeAdaptDegree(activity);
        // For example pageId -1 takes the jump path and rotates to the local-app page, while the
        // -100 default keeps the normal order.
        int pageId = getIntent().getIntExtra("pageId", -100);
        LogUtil.d(TAG + "---------onCreate----->isRec=____pageId=" + pageId);
        if (pageId >= -2) {
            // initPageByJump increments correct_pages once per page it builds, so the count must
            // start from zero.
            correct_pages = 0;
            initPageByJump(pageId);
        } else {
            initPageByNormal();
        }
        // initGallery reads allChannel and viewList, so one of the two init methods above must run
        // first.
        initGallery();
        nomalGallery.requestFocus();
        mainHandler.sendEmptyMessageDelayed(WHAT_CENTERINITOK, 1000);
    }

    /**
     * Starts background work two seconds after onCreate: ads and the forced-install list are
     * requested, a ThreadManager task uninstalls silent apps, sets the native app and starts the
     * local HTTP server, and the silent-install manager is started without waiting for that task.
     */
    private void delayDo() {
        ADUtil.getAD();
        DataCenter.getInstance().getForcedInstallList();
        ThreadManager.getInstance().addTask(new IThreadCallBack() {

            @Override
            public void onRun() {
                LogUtil.d("uninstallSilentApp onRun");
                // The HTTP server started in this task is stopped again in onDestroy.
                ApkController.getInstance().uninstallSilentApp(activity);
                MyApplication.getApp().setNativeApp();
                MyApplication.getApp().startHttpServer();
            }

            @Override
            public void onException() {
                LogUtil.d("uninstallSilentApp onException");
            }
        });
        LogUtil.d(TAG + " SilentInstallManager begin");
        SilentInstallManager.getInstance().start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart");
        Log.e(TAG, "推荐页数据为" + DataCenter.getInstance().getRecommendPage());
        // Starts a new "A001" action with a fresh random id each time the activity becomes
        // visible; onStop reads the same track back to build the node it pushes.
        DataController.getInstance().setActionCode("A001", UUID.randomUUID().toString());
        // Repeated on every onStart so the sliding menu is bound to the current tab gallery;
        // initView does the same when the views are first found.
        SlidingUtils.getInstance().initMenu(this, ivSlidingBtn, slidingRoot, mainRoot, nomalGallery);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the splash InitActivity once this screen is in front, then asks for garbage
        // collection.
        MyApplication.getApp().closeActivityByName(InitActivity.class.getSimpleName());
        SystemUtil.GC();
    }

    /**
     * Injects a key down and up pair through Instrumentation; sendKeyDownUpSync cannot be called
     * from the main thread, and any exception is only printed.
     */
    public void sendKeyEvent(int keyCode) {
        try {
            Instrumentation inst = new Instrumentation();
            inst.sendKeyDownUpSync(keyCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerBroadcastReceiver() {
        // Registration happens only in doDelayOnCreate. onDestroy unregisters only the receivers
        // that this has created.
        syncinfoReceiver = new SyncinfoReceiver();
        // The same action string is checked again in SyncinfoReceiver.onReceive.
        IntentFilter filter = new IntentFilter("com.quatetor.appstore.sycinfo");
        registerReceiver(syncinfoReceiver, filter);

        // Wi-Fi state changes go to WifiApReceiver and connectivity changes to
        // ConnectionChangeReceiver; what they do with them lives in those classes.
        mFilter = new IntentFilter();
        mFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mWifiApReceiver = new WifiApReceiver();
        registerReceiver(mWifiApReceiver, mFilter);
        ccReceiver = new ConnectionChangeReceiver();
        IntentFilter ccfilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(ccReceiver, ccfilter);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Views are looked up only here, so every method that uses marqueeText, container or
        // nomalGallery depends on doDelayOnCreate having run.
        marqueeText = (MarqueeTextNew) findViewById(R.id.marqueeText);
        marqueeText.setSpeed(2);
        marqueeText.setHasFocus(true);
        marqueeText.setFromRight(true);
        container = (GalleryCenter) findViewById(R.id.container);
        nomalGallery = (GalleryTab) findViewById(R.id.gallery);
        SlidingUtils.getInstance().initMenu(this, ivSlidingBtn, slidingRoot, mainRoot, nomalGallery);
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Recorded on every pause; onRestart refetches only when more than two minutes have passed
        // since this time.
        lastTime = System.currentTimeMillis();
        Log.e(TAG, "onPause");

    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");
        // Builds the tracking record for the "A001" action begun in onStart, with the end time
        // computed from now, and queues it through DataController.push before the stop completes.
        HomePageNode node = new HomePageNode();
        node.setActionId(DataController.getInstance().getActionTrack("A001").getActionCode());
        node.setActionFromId(DataController.getInstance().getActionTrack("A001").getActionFromCode());
        node.setFromId(DataController.getInstance().getActionTrack("A001").getActionFromId());
        node.setCurrId(DataController.getInstance().getActionTrack("A001").getActionId());
        node.setStart(DataController.getInstance().getActionTrack("A001").getActionStartTime());
        node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));

        if (lastChannel != null) {
            node.setPositionId(lastChannel.getHttpImgUri());
            node.setPositionName(lastChannel.getMenuName());
        } else {// 这里就记录的是“推荐”
            node.setPositionId("1");
            node.setPositionName("推荐");
        }
        // Only the first PageLocalApp in viewList is consulted; if it has a tracked app, its
        // label, package and version are added, and the loop stops either way.
        if (viewList != null && viewList.size() > 0) {
            for (int i = 0; i < viewList.size(); i++) {
                if (viewList.get(i) instanceof PageLocalApp) {
                    PageLocalApp pageLocalApp = (PageLocalApp) viewList.get(i);
                    App app = pageLocalApp.getTrackApp();
                    if (app != null) {
                        node.setAppName(app.getLabel());
                        node.setAppPkg(app.getPackageName());
                        node.setAppVer("" + app.getVersion());
                    }
                    break;
                }
            }
        }
        DataController.getInstance().push("A001", node);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart");
        // Refetches only with a network connection and after a pause longer than 120000 ms; for
        // example pausing at time t and returning at t + 150 s calls getDataFromServer and moves
        // lastTime to now, while t + 90 s does nothing.
        if (DataCenter.getInstance().isNetConnected()) {
            long currentTime = System.currentTimeMillis();
            if ((currentTime - lastTime) > 120 * 1000) {// 判断是否超过2分钟
                lastTime = currentTime;
                getDataFromServer();// 再次请求服务器
            }
        }

        // The flag is cleared before reloading, so the user page is refreshed once per account
        // change.
        if (DataCenter.getInstance().isAccountStateChange()) {
            DataCenter.getInstance().setAccountStateChange(false);
            viewPageUser.initData();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Drops pending mainHandler messages so no delayed init step runs against a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null);
        List<DownItem> downList = DataCenter.getInstance().getDownList();
        if (downList != null) {
            for (int i = 0; i < downList.size(); i++) {
                DownItem item = downList.get(i);
                // Download items in state 0 or 1 are paused through the download manager; items in
                // other states are left as they are.
                if (item.getState() == 1 || item.getState() == 0) {
                    DownloadManager.getDownManager().pauseTask(item);
                }
            }
        }
        // Removes .apk files left in the forced-install folder.
        FileManager.deleteFile(FileManager.FORCEDPATH, ".apk");
        if (syncinfoReceiver != null)
            unregisterReceiver(syncinfoReceiver);
        if (mWifiApReceiver != null)
            unregisterReceiver(mWifiApReceiver);
        if (ccReceiver != null)
            unregisterReceiver(ccReceiver);
        if (!ADUtil.isSuncess)
            ADUtil.isSuncess = true;
        // 关闭localhttpserver
        MyApplication.getApp().stopHttpServer();
        super.onDestroy();
    }

    /**
     * 从server获取数据，主要是用于判断recommondpage页面是否更新
     */
    private void getDataFromServer() {
        // Snapshot of the cached pages taken before the request; onSuccess compares it with the
        // fresh list, and if either list is null nothing changes.
        final ArrayList<RecommendPage> pageList = DataCenter.getInstance().getRecommendPage();
        IHttpCallback<ArrayList<RecommendPage>> httpCallback = new IHttpCallback<ArrayList<RecommendPage>>() {
            @Override
            public void onSuccess(ArrayList<RecommendPage> newpageList) {

                if (pageList == null || newpageList == null) {
                    return;
                }
                LogUtil.d("MainActivity getDataFromServer " + newpageList.size());
                for (int i = 0; i < pageList.size(); i++) {
                    for (int j = 0; j < newpageList.size(); j++) {
                        // Pages are matched by id, and a page counts as changed when its update
                        // date string differs. For example old page id 5 dated A against new page
                        // id 5 dated B replaces the cache with the new list and rebuilds the
                        // channel whose menu name equals the new page's name.
                        if (pageList.get(i).getId() == newpageList.get(j).getId()) {
                            Log.i("tag", "上一次的更新时间" + pageList.get(i).getUpdateDate());
                            Log.i("tag", "这一次的更新时间" + newpageList.get(j).getUpdateDate());
                            if (!pageList.get(i).getUpdateDate().equals(newpageList.get(j).getUpdateDate())) {// 更新了
                                DataCenter.getInstance().setRecommendPage(newpageList);
                                for (int k = 0; k < allChannel.size(); k++) {
                                    // Tabs are tied to pages by menu name, so a page whose name
                                    // changed on the server finds no matching channel and is not
                                    // rebuilt.
                                    if (newpageList.get(j).getName().equals(allChannel.get(k).getMenuName())) {
                                        CommList lcm2 = new CommList();
                                        lcm2.setMenuName(newpageList.get(j).getName());
                                        lcm2.setHttpImgUri(newpageList.get(j).getHttpImageUrl());
                                        allChannel.set(k, lcm2);
                                        int index;
                                        // A channel at index k pairs with view k - 1 because of
                                        // the one-step offset between the lists. Index 0 wraps to
                                        // the last slot of the view list.
                                        if (k - 1 == -1) {
                                            index = viewList.size() - 1;
                                        } else {
                                            index = k - 1;
                                        }
                                        View vpt;
                                        // The view type comes from the page number code: amt008
                                        // gives a recommendation page, amt007 a game page and
                                        // amt009 an app page, with j being the page's position in
                                        // the new list now cached; any other code leaves the
                                        // existing view in place.
                                        if (newpageList.get(j).getPageNo().contains("amt008")) {
                                            vpt = new PageRecommendation(MainActivity.this, sicCallback, j);
                                            viewList.set(index, vpt);
                                        } else if (newpageList.get(j).getPageNo().contains("amt007")) {
                                            vpt = new PageGame(MainActivity.this, sicCallback, j);
                                            viewList.set(index, vpt);
                                        } else if (newpageList.get(j).getPageNo().contains("amt009")) {
                                            vpt = new PageApp(MainActivity.this, sicCallback, j);
                                            viewList.set(index, vpt);
                                        }
                                        ((PageBase) viewList.get(index)).setFocusNext(nomalGallery);
                                        // Both adapters get the updated lists and
                                        // WHAT_INIT_PAGE_DATA_DELAY reloads data for all pages;
                                        // this happens once for each changed channel.
                                        adapter.setdata(allChannel);
                                        adapterCenter.setdata(viewList);
                                        mainHandler.sendEmptyMessage(WHAT_INIT_PAGE_DATA_DELAY);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int failCode) {
                LogUtil.e("MainActivity onError isNetConnected=" + DataCenter.getInstance().isNetConnected());
            }

            @Override
            public void onFailed(int failCode, Throwable throwable, String message) {
                LogUtil.e("MainActivity onFailed isNetConnected=" + DataCenter.getInstance().isNetConnected());
            }
        };

        // The request is asynchronous; the callback above does the comparison when the response
        // arrives.
        ServerUtil.getHomePageData(httpCallback);
    }

    private Handler handler = new Handler();
    private boolean isHasFocus = false;
    /**
     * Runs 500 ms after the tab strip loses focus; if focus has not come back by then, isChange is
     * cleared.
     */
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            if (!isHasFocus) {// 焦点没在里面了
                isChange = false;
            }
        }
    };

    /**
     * 初始化gallery
     */
    private void initGallery() {
        Drawable localDrawable = getResources().getDrawable(R.drawable.transparent);
        nomalGallery.setMainFocusDrawable(localDrawable);

        nomalGallery.setFocusPadding(0, 0, 0, 0);
        nomalGallery.setFocusViewScale(false, 1.1f, 1.1f);
        nomalGallery.setVisiblePadding(0, 0, 0, 0);// 设置各个条目之间宽高方向上的padding值
        nomalGallery.setFocusRowInScreen(1);// 设置焦点停留在第二项上
        nomalGallery.setLoopFlag(true);// 是否首尾相连
        nomalGallery.setFocusableFlag(true);// 是否需要焦点
        nomalGallery.keyAble = false;// 不接受任何事件
        nomalGallery.setVisibleColumnNum(1);// 可见列数
        // Visible tab rows are capped at five: four views show four rows, seven views show five,
        // and two rows are used when viewList is null.
        if (viewList != null) {
            if (viewList.size() > 5) {
                nomalGallery.setVisibleRowNum(5);// 可见行数
            } else {
                nomalGallery.setVisibleRowNum(viewList.size());// 可见行数
            }
        } else {
            nomalGallery.setVisibleRowNum(2);// 可见行数
        }
        LogUtil.i("AmtAppStore", allChannel.size() + "==channel长度");

        adapter = new GalleryAdapter(this, allChannel);
        nomalGallery.setAdapter(adapter);
        // Every key the tab strip receives is forwarded to the content gallery, and isfocous is
        // cleared on both down and up.
        nomalGallery.setOnKeyLinster(new IKeyCallBack() {
            long lastTime = 0;
            long currentTime = 0;

            @Override
            public void onKeyUp(int keyCode, KeyEvent event) {
                container.onKeyUp(keyCode, event);
                MainActivity.isfocous = false;
                lastTime = System.currentTimeMillis();
                Log.i("TestABC", "setOnKeyLinster这里执行了onKeyUp，lastTime=" + lastTime);
            }

            @Override
            public void onKeyDown(int keyCode, KeyEvent event) {
                currentTime = System.currentTimeMillis();
                // A left press opens the sliding menu only when it comes more than 50 ms after the
                // previous key-up here: a key-up at t and a left key-down at t + 30 ms does not
                // open it, t + 80 ms does; lastTime starts at 0, so the first left press always
                // opens it.
                if (currentTime - lastTime > 50 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    // 显示菜单
                    SlidingUtils.getInstance().showMenu();
                }
                Log.i("TestABC", "setOnKeyLinster这里执行了onKeyDown，dur=" + (currentTime - lastTime));
                container.onKeyDown(keyCode, event);
                MainActivity.isfocous = false;
            }
        });

        nomalGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicking a tab only logs every channel name with its index.
                for (int i = 0; i < allChannel.size(); i++) {
                    L.d("-------->" + i + "___" + allChannel.get(i).getMenuName());
                }

            }

        });

        Drawable localDrawable1 = getResources().getDrawable(R.drawable.live_center_bg);
        container.setMainFocusDrawable(localDrawable1);
        container.setFocusPadding(-1, -2, -1, -2);
        container.setFocusViewScale(false, 1.0f, 1.0f);
        container.setVisiblePadding(0, 0, 0, 0);// 设置各个条目之间宽高方向上的padding值
        container.setFocusRowInScreen(0);
        container.setLoopFlag(true);// 是否首尾相连
        container.setVisibleColumnNum(1);// 可见列数
        container.setVisibleRowNum(1);// 可见行数
        // The content side shows one page at a time and loops; the gallery itself is not
        // focusable, so focus lives in the page views.
        adapterCenter = new GalleryCenterAdapter(this, viewList);
        container.setAdapter(adapterCenter);// 给内容区域添加适配器
        container.setFocusable(false);
        container.setFocusableInTouchMode(false);
        container.setFocusableFlag(false);
        nomalGallery.setOnItemFocusChangedListener(new AbsListViewTab.OnItemFocusChangedListener() {
            @Override
            public void onFocusChanged(View view, int position, boolean hasFocues, int state) {
                Log.i("MainActivity", "heheh-------->左边内容区域焦点改变了 position=" + position + " isfocues " + hasFocues);
                // When a tab gains focus its channel becomes lastChannel for tracking, and any
                // saved focus position inside a page is dropped so the next page opens at its
                // default focus.
                if (hasFocues) {
                    lastChannel = (CommList) adapter.getItem(position);
                    container.setCenterItemFocusIndex(-1);
                    centerLastFocusIndex = -1;
                }
            }
        });
        container.setOnItemSelectedListener(new AbsListViewCenter.OnItemSelectedListener() {

            @Override
            public void onSelected(AdapterView<?> parent, View view, int position, long id, boolean isSelected,
                                   boolean isLeft) {
                if (view != null) {
                    // On selection the page restores centerLastFocusIndex (or -1) with the
                    // direction flag, and a local-app page reloads its list each time; on
                    // deselection the page's current focus index is saved for the next selection.
                    if (isSelected) {
                        L.d("container  OnItemSelected---------------true-------得到真实推荐页对象rlView=" + view);
                        if (view instanceof PageBase) {
                            ((PageBase) view).setFocusAtIndex(centerLastFocusIndex, isLeft);
                            if (view instanceof PageLocalApp) {
                                ((PageLocalApp) view).initData(false);
                            }
                        }
                    } else {
                        L.d("container  OnItemSelected---------------false-------得到真实推荐页对象rlView=" + view);
                        centerLastFocusIndex = -1;
                        if (view instanceof PageBase) {
                            centerLastFocusIndex = ((PageBase) view).getFocusIndex();
                        }
                    }
                }
            }

        });

        nomalGallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the sliding menu; losing focus schedules delayRun to check
                // again after 500 ms.
                if (hasFocus) {
                    isHasFocus = true;
                    isChange = true;
                    SlidingUtils.getInstance().hideMenu();
                } else {
                    isHasFocus = false;
                    handler.postDelayed(delayRun, 500);
                }
            }
        });
        // 给viewList中的所有元素都设置下一焦点为左边的nomalGallery，这样就不要在每个元素中自己写处理方法了
        for (int i = 0; i < viewList.size(); i++) {
            View v = viewList.get(i);
            // The loop stops at the first null entry, so pages after it get no focus target from
            // here.
            if (v == null) {
                break;
            }
            if (v instanceof PageBase) {
                PageBase viewTemp = (PageBase) viewList.get(i);
                viewTemp.setFocusNext(nomalGallery);
            }
        }

        if (adapterCenter != null) {
        }
    }

    /**
     * Called on a successful sync broadcast: redraws the notice marquee and runs silent-app
     * uninstall on the receiver's thread, which is the main thread for a receiver registered
     * without a handler.
     */
    private void reFreshSysinfoData() {
        setNotice();
        ApkController.getInstance().uninstallSilentApp(activity);
    }

    private void setNotice() {
        DataCenter dataCenter = DataCenter.getInstance();
        // Each notice's content is followed by two tab characters, so notices a, b and c give
        // "a\t\tb\t\tc\t\t"; with no notice data or an empty list the marquee keeps its previous
        // text.
        if (dataCenter.getmNoticeJson() != null) {
            List<Notice> json = DataCenter.getInstance().getmNoticeJson().getNotice();
            if (json != null && json.size() > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < json.size(); i++) {
                    sb.append(json.get(i).getConten() + "\t\t");
                }
                Log.i(TAG, TAG + "initSysinfoData  公告:" + sb);
                marqueeText.setText(sb.toString());
            }
        }
    }

    public class SyncinfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("SyncinfoReceiver onreceive action=" + intent.getAction());
            // issuccess defaults to true, so a broadcast without the extra still triggers a
            // refresh.
            if ("com.quatetor.appstore.sycinfo".equals(intent.getAction())) {
                boolean issuccess = intent.getBooleanExtra("issuccess", true);
                LogUtil.d("SyncinfoReceiver onreceive issuccess=" + issuccess);
                if (issuccess) {
                    reFreshSysinfoData();
                }
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Request code 200 reloads the local-app list with true; other codes are ignored.
        switch (requestCode) {
            case 200:
                if (viewPageLocalApp != null) {
                    viewPageLocalApp.initData(true);
                }
                break;
        }
    }

    /**
     * 普通启动的数据处理
     */
    private void initPageByNormal() {
        // allChannel starts with the local tab and ends with the user tab, while viewList holds
        // the network pages, then the user page, with the local-app page last; so channel k pairs
        // with view k - 1 and channel 0 with the last view.
        allChannel = new ArrayList<CommList>();
        CommList lcm = new CommList();
        lcm.setMenuName("本地");
        lcm.setImgName(R.drawable.main_bendi);
        allChannel.add(lcm);

        viewList = new ArrayList<View>();

        sicCallback = new MySpecialItemClickCallBack();

        pageList = DataCenter.getInstance().getRecommendPage();

        if (pageList != null) {
            for (int i = 0; i < pageList.size(); i++) {
                L.d("initTestData--id=" + pageList.get(i).getId() + "  " + pageList.get(i).getName());
                // Only the exact page numbers amt008_8, amt009_8 and amt007_9 produce a page here,
                // whereas initPageByJump accepts any number containing amt008, amt009 or amt007;
                // other pages get neither a tab nor a view, and i stays the index in the cached
                // list.
                if (pageList.get(i).getPageNo().equals("amt008_8")) {
                    CommList lcm2 = new CommList();
                    lcm2.setMenuName(pageList.get(i).getName());
                    lcm2.setHttpImgUri(pageList.get(i).getHttpImageUrl());
                    allChannel.add(lcm2);
                    PageRecommendation vpt;
                    vpt = new PageRecommendation(this, sicCallback, i);
                    viewList.add(vpt);
                } else if (pageList.get(i).getPageNo().equals("amt009_8")) {
                    CommList lcm2 = new CommList();
                    lcm2.setMenuName(pageList.get(i).getName());
                    lcm2.setHttpImgUri(pageList.get(i).getHttpImageUrl());
                    allChannel.add(lcm2);
                    PageApp vpt;
                    vpt = new PageApp(this, sicCallback, i);
                    viewList.add(vpt);
                } else if (pageList.get(i).getPageNo().equals("amt007_9")) {
                    CommList lcm2 = new CommList();
                    lcm2.setMenuName(pageList.get(i).getName());
                    lcm2.setHttpImgUri(pageList.get(i).getHttpImageUrl());
                    allChannel.add(lcm2);
                    PageGame vpt;
                    vpt = new PageGame(this, sicCallback, i);
                    viewList.add(vpt);
                }
            }
        }

        // With n network pages both lists end with n + 2 entries, which moveUp relies on.
        viewPageUser = new PageUser(this, sicCallback);
        viewList.add(viewPageUser);

        viewPageLocalApp = new PageLocalApp(this, sicCallback);
        viewList.add(viewPageLocalApp);

        CommList lcm4 = new CommList();
        lcm4.setMenuName("用户");
        lcm4.setImgName(R.drawable.main_user);
        allChannel.add(lcm4);
    }

    /**
     * 初始化跳转页面
     *
     * @param pageId 跳转的页面id
     */
    private void initPageByJump(int pageId) {
        // Same list layout as initPageByNormal, but each built page bumps correct_pages, and
        // pageIndex keeps the 1-based position of the page whose id equals pageId, or 0 if none
        // matches.
        isfocous = true;
        allChannel = new ArrayList<CommList>();
        CommList lcm = new CommList();
        lcm.setMenuName("本地");
        lcm.setImgName(R.drawable.main_bendi);
        allChannel.add(lcm);

        viewList = new ArrayList<View>();

        int pageIndex = 0;
        sicCallback = new MySpecialItemClickCallBack();
        pageList = DataCenter.getInstance().getRecommendPage();
        if (pageList != null) {
            for (int i = 0; i < pageList.size(); i++) {
                RecommendPage recommendPage = pageList.get(i);
                L.d("initDataForRec--recommendPageid=" + recommendPage.getId() + " pageid=" + pageId);
                if (recommendPage.getPageNo().contains("amt008")) {
                    CommList lcm2 = new CommList();
                    lcm2.setMenuName(recommendPage.getName());
                    lcm2.setHttpImgUri(recommendPage.getHttpImageUrl());
                    allChannel.add(lcm2);
                    PageRecommendation vpt;
                    vpt = new PageRecommendation(this, sicCallback, i);
                    viewList.add(vpt);
                    correct_pages++;
                    if (pageId == recommendPage.getId()) {
                        pageIndex = correct_pages;
                    }
                } else if (recommendPage.getPageNo().contains("amt009")) {
                    CommList lcm2 = new CommList();
                    lcm2.setMenuName(recommendPage.getName());
                    lcm2.setHttpImgUri(recommendPage.getHttpImageUrl());
                    allChannel.add(lcm2);
                    PageApp vpt;
                    vpt = new PageApp(this, sicCallback, i);
                    viewList.add(vpt);
                    correct_pages++;
                    if (pageId == recommendPage.getId()) {
                        pageIndex = correct_pages;
                    }
                } else if (recommendPage.getPageNo().contains("amt007")) {
                    CommList lcm2 = new CommList();
                    lcm2.setMenuName(recommendPage.getName());
                    lcm2.setHttpImgUri(recommendPage.getHttpImageUrl());
                    allChannel.add(lcm2);
                    PageGame vpt;
                    vpt = new PageGame(this, sicCallback, i);
                    viewList.add(vpt);
                    correct_pages++;
                    if (pageId == recommendPage.getId()) {
                        pageIndex = correct_pages;
                    }
                }
            }
        }

        viewPageUser = new PageUser(this, sicCallback);
        viewList.add(viewPageUser);

        viewPageLocalApp = new PageLocalApp(this, sicCallback);
        viewList.add(viewPageLocalApp);

        CommList lcm4 = new CommList();
        lcm4.setMenuName("用户");
        lcm4.setImgName(R.drawable.main_user);
        allChannel.add(lcm4);
        LogUtil.d(TAG + "---------initDataForRec----->____pageId=" + pageId + "______corrent_pages=" + correct_pages);
        // Rotation brings the wanted page to viewList index 0. With n pages the user view sits at
        // index n and the local-app view at n + 1, hence n and n + 1 shifts. For a network page
        // with n = 3 and the second page requested, pageIndex 2 becomes 1 and one shift brings it
        // to the front.
        if (pageId == PAGEID_LOCALAPP) {// 本地应用
            moveUp(correct_pages + 1);
        } else if (pageId == PAGEID_USERCENTER) { // 个人中心
            moveUp(correct_pages);
        } else { // 网络页面
            if (viewList != null) {
                // An id that matched nothing leaves pageIndex 0, which is raised to 1 and so
                // performs no rotation after the decrement.
                if (pageIndex <= 0) {
                    pageIndex = 1;
                } else if (pageIndex > viewList.size()) {
                    pageIndex = viewList.size();
                }
                pageIndex--;// 因为从0开始
                moveUp(pageIndex);
            }
        }
    }

    /**
     * 页面上移，并把前面的移到最后面
     *
     * @param times 上移次数
     */
    private void moveUp(final int times) {
        // Rotates both lists left by times steps, moving the head to the tail on each step; the
        // channel tail index is taken from viewList, so both lists must have the same size. For
        // example channels [L, A, B, U] become [A, B, U, L] after one step; cost is times
        // multiplied by the list size.
        int t, i;
        for (t = 0; t < times; t++) {
            CommList lastCom = allChannel.get(0);
            for (i = 0; i < allChannel.size() - 1; i++) {
                allChannel.set(i, allChannel.get(i + 1));
            }
            allChannel.set(viewList.size() - 1, lastCom);
            View lastView = viewList.get(0);
            for (i = 0; i < viewList.size() - 1; i++) {
                viewList.set(i, viewList.get(i + 1));
            }
            viewList.set(viewList.size() - 1, lastView);
        }
    }

    /**
     * Keys arriving less than 50 ms after the last accepted one are consumed and dropped. Back
     * first moves focus to the tab strip; when the strip already has focus, a second back within
     * 2000 ms logs out, closes other activities, forces a tracking upload and exits the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 避免按键过快导致快速双击的问题
        if ((System.currentTimeMillis() - currentTime) > 50) {
            currentTime = System.currentTimeMillis();
        } else {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!nomalGallery.isFocused()) {
                nomalGallery.requestFocus();
            } else {
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        isExit = false;
                    }
                };

                LogUtil.d("onKeyDown " + keyCode + " " + isExit);
                if (isExit) {
                    ServerUtil.logOut(getApplicationContext(), null);
                    MyApplication.getApp().closeAllActivity(MainActivity.class.getSimpleName());
                    DataController.getInstance().postToServerForce();
                    finish();
                    System.exit(0);
                } else {
                    isExit = true;
                    CustomerToast.showToast(this, "连续点击两次退出");
                    handler.postDelayed(run, 2000);
                }
            }
        }
        // handled stays false, so keys that pass the debounce are reported as not consumed.
        return handled;
    }

    /**
     * Time of the last key accepted by onKeyDown, used by its 50 ms debounce.
     */
    long currentTime = 0;

    /**
     * Given to every page so that the keys a page passes on are replayed on the tab strip; a
     * key-up also clears isfocous.
     */
    public class MySpecialItemClickCallBack implements ISpecialItemClickCallBack {

        @Override
        public void onKeyDown(int keyCode, KeyEvent event) {
            nomalGallery.doKeyDown(keyCode, event);
        }

        @Override
        public void onKeyUp(int keyCode, KeyEvent event) {
            nomalGallery.doKeyUp(keyCode, event);
            MainActivity.isfocous = false;
        }
    }

}
