/*
 * Lists the device's system packages, minus a hide list, in a focusable grid and launches one when
 * the user clicks it. A full refresh clears localApps, reloads packageInfos through PackageUtil,
 * rebuilds localApps with get_adapter_data and notifies the adapter; get_adapter_data flags
 * packages already stored in AppDao as shortcuts. onResume and the broadcast handler run the full
 * refresh, while the shortcut listeners skip the reload. The add, remove, launch and uninstall
 * listeners work directly on the package-private fields operate, trackApp, localApps, adapter and
 * menuWindow. User actions are reported to DataController under the action key "A011" through
 * setTrackWork: onStart opens that action and onStop pushes a final event.
 */
package com.quatetor.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.broadcastreceiver.AppBroadcastReceiver;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.model.HidePackagesJson;
import com.quatetor.appstore.model.LocalApp;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.model.NativeAppNode;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.FocuesScaleGridView;
import com.quatetor.appstore.widgets.MarqueeTextNew;
import com.quatetor.appstore.widgets.RoundImageView2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemAppActivity extends BaseActivity {

    private static final boolean isAbleShowMenu = false;
    AppDao appDao;
    /**
     * Shared by reference with GridviewAdapter, so it must be cleared and refilled in place, never
     * reassigned; entry i is built from packageInfos entry i.
     */
    List<LocalApp> localApps;
    /**
     * Visible system packages in grid order; click handling indexes it by grid position.
     */
    private List<PackageInfo> packageInfos;
    private FocuesScaleGridView gv_appname;
    GridviewAdapter adapter;
    PopupWindow menuWindow;
    PackageManager packagemanager;
    private boolean menu_display = false;
    private TextView txtHint;


    /**
     * Shortcut rows last read from AppDao, matched against packageInfos by package name.
     */
    private List<App> FR_apps;
    /**
     * Packages left out of the grid; built in onCreate before the first getAllApps call reads it.
     */
    private List<String> hideList;  //apk 隐藏列表
    ScaleAnimEffect animEffect = new ScaleAnimEffect();
    /**
     * selected and last hold the current and previous grid positions; getView uses them to stop
     * the title marquee on the old cell and start it on the new one.
     */
    int selected = 0;
    int last = -1;
    boolean isSelect = false;
    /**
     * Set true on each selection and false by the shortcut listeners before they refresh.
     */
    boolean should_animation = true;  //increase app 动画
    /**
     * Operation code for the next tracking event: the listeners set 1 for add, 2 for remove, 3 for
     * uninstall and 4 for launch. setTrackWork resets it to 0, and 0 sends empty app fields.
     */
    int operate = 0;
    SoundClickUtil soundClickUtil;

    private View itemView;
    private int itemPosition;

    /**
     * App that the next tracking event describes; cleared in onStop after the final push.
     */
    TrackApp trackApp;

    /**
     * Registered with AppBroadcastReceiver in onResume and removed in onDestroy. Message 123
     * closes the menu and runs a full refresh; other codes are ignored.
     */
    Handler uninHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    if (menuWindow != null) {
                        menuWindow.dismiss();
                    }
                    if (localApps != null) {
                        localApps.clear();
                    }
                    packageInfos = getAllApps(SystemAppActivity.this);
                    get_adapter_data();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("SystemAppActivity", "onCreate");
        setContentView(R.layout.all_app_activity);
        soundClickUtil = new SoundClickUtil(this);
        packagemanager = getPackageManager();
        // Must run before initView, because getAllApps reads hideList.
        initHideList();
        initView();
    }

    private void initView() {
        txtHint = (TextView) findViewById(R.id.txt_hint);
        txtHint.setVisibility(View.INVISIBLE);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("系统应用");
        gv_appname = (FocuesScaleGridView) findViewById(R.id.gv_appname);
        gv_appname.setClipToPadding(false);
        gv_appname.setSelected(true);
        gv_appname.setSelection(0);
        gv_appname.setSelector(android.R.color.transparent);
        gv_appname.setMySelector(R.drawable.bg_content_focus);
        gv_appname.setMyScaleValues(1.05f, 1.05f);
        // Order matters: get_adapter_data needs packageInfos and appDao, and localApps must exist
        // before the adapter takes its reference.
        packageInfos = getAllApps(this);
        localApps = new ArrayList<LocalApp>();
        appDao = new AppDao(this);
        get_adapter_data();

        adapter = new GridviewAdapter(this, localApps);
        gv_appname.setAdapter(adapter);

        gv_appname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("SystemAppActivity", "onItemClick");
                soundClickUtil.startSound();  //音效
                // Grid position indexes packageInfos directly, which works because localApps is
                // built from it in the same order.
                String packagename = packageInfos.get(position).packageName;
                // The launch code is set here, but no event is pushed now; it goes out with the
                // next setTrackWork call, at the latest in onStop.
                operate = 4;
                String name = packagemanager.getApplicationLabel(packageInfos.get(position).applicationInfo).toString();
                String ver = packageInfos.get(position).versionName;
                trackApp = new TrackApp(name, packagename, ver);
                // A false result shows a toast instead of starting anything.
                boolean isSuccess = PackageUtil.StartAppByPackage(SystemAppActivity.this, packagename);
                if (!isSuccess) {
                    CustomerToast.showToast(context, "该系统应用不可启动");
                }
            }
        });

        gv_appname.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("SystemAppActivity", "OnLongClickListener");
                showMenu();
                return true;
            }
        });

        gv_appname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i("SystemAppActivity", "onItemSelected=position=" + position);
                itemView = view;
                itemPosition = position;
                should_animation = true;
                isSelect = true;
                // Example: moving from cell 2 to cell 3 sets last=2 and selected=3; the full
                // redraw then defocuses cell 2's title and focuses cell 3's.
                last = selected;
                selected = position;
                adapter.notifyDataSetChanged();
                // Scrolls so the selected row sits 180 pixels below the grid's top edge.
                gv_appname.smoothScrollToPositionFromTop(position, 180);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gv_appname.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key is acted on at key down only; returning false lets other handlers
                // still see the event.
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
                    showMenu();
                }
                return false;
            }
        });
    }

    private void showMenu() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("AllActivity", "onResume");
        // Keyed by simple class name, the same key clearMemorry uses to unregister.
        AppBroadcastReceiver.addHandlerCallBack(this.getClass().getSimpleName(), uninHandler);
        // A full refresh on every resume picks up packages installed or removed while the activity
        // was away.
        localApps.clear();
        packageInfos = getAllApps(this);
        get_adapter_data();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("AllActivity", "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("AllActivity", "onRestart");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("AllActivity", "onStart");
        // Opens a fresh A011 action with a random id; setTrackWork reads this action's codes and
        // start time, so it must be set before any event is pushed.
        DataController.getInstance().setActionCode("A011", UUID.randomUUID().toString());
    }

    /**
     * Draws each LocalApp as an icon, a title and a corner badge that shows only for shortcuts.
     */
    class GridviewAdapter extends BaseAdapter {

        private Context mContext;
        private List<LocalApp> localApps;

        public GridviewAdapter(Context context, List<LocalApp> infos) {
            this.mContext = context;
            this.localApps = infos;
        }

        @Override
        public int getCount() {
            return localApps.size();
        }

        @Override
        public Object getItem(int position) {
            return localApps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a cell only when no recycled view is given; recycled cells reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                convertView = ((Activity) mContext).getLayoutInflater().inflate(
                        R.layout.all_app_item, parent, false);
                holder = new ViewHolder();
                holder.iv_icon = (RoundImageView2) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (MarqueeTextNew) convertView.findViewById(R.id.tv_name);
                holder.tv_name.setSpeed(1);
                holder.ll_right_top = (ImageView) convertView.findViewById(R.id.shopping_cart_num);
                holder.fl_app = (RelativeLayout) convertView.findViewById(R.id.fl_app);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final LocalApp localApp = (LocalApp) localApps.get(position);
            holder.iv_icon.setImageDrawable(localApp.getPackageInfo().applicationInfo.loadIcon(context.getPackageManager()));
            holder.tv_name.setText(packagemanager.getApplicationLabel(localApp.getPackageInfo().applicationInfo).toString());
            // Focus is dropped before it is set, so when last equals selected, as after a redraw
            // with no move, the title still ends up focused.
            if (last == position)
                holder.tv_name.setHasFocus(false);

            if (selected == position)
                holder.tv_name.setHasFocus(true);

            // Visibility is set in both branches because a recycled cell keeps the previous app's
            // badge state.
            if (localApps.get(position).isShortcut())
                holder.ll_right_top.setVisibility(View.VISIBLE);
            else
                holder.ll_right_top.setVisibility(View.GONE);
            return convertView;
        }

        private class ViewHolder {
            public RoundImageView2 iv_icon;
            public MarqueeTextNew tv_name;
            private ImageView ll_right_top;
            private RelativeLayout fl_app;
        }
    }

    /**
     * Name, package and version of the app an event refers to; setTrackWork copies them into
     * NativeAppNode.
     */
    public class TrackApp {
        private String appName;
        private String appPkg;
        private String appVer;

        public TrackApp(String appName, String appPkg, String appVer) {
            this.appName = appName;
            this.appPkg = appPkg;
            this.appVer = appVer;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getAppPkg() {
            return appPkg;
        }

        public void setAppPkg(String appPkg) {
            this.appPkg = appPkg;
        }

        public String getAppVer() {
            return appVer;
        }

        public void setAppVer(String appVer) {
            this.appVer = appVer;
        }
    }

    /**
     * Gets system packages from PackageUtil, excluding the names in hideList.
     */
    public List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> packlist = PackageUtil.getSystemPackageInfos(context, hideList);
        return packlist;
    }

    /**
     * Starts from DataCenter's hide list, or from an empty list when that is missing or empty,
     * then appends each fixed package not already present, so the fixed names are never added
     * twice.
     */
    private void initHideList() {
        HidePackagesJson hideJson = DataCenter.getInstance().getHidePackagesJson();
        if (hideJson != null) {
            hideList = hideJson.getHidePackages();
            if (hideList == null || hideList.size() == 0) {
                hideList = new ArrayList<String>();
            }
        } else {
            hideList = new ArrayList<String>();
        }
        if (!hideList.contains("com.quatetor.appstore")) hideList.add("com.quatetor.appstore");
        if (!hideList.contains("com.quatetor.launcherah")) hideList.add("com.quatetor.launcherah");
        if (!hideList.contains("com.quatetor.launcherah_special"))
            hideList.add("com.quatetor.launcherah_special");
        if (!hideList.contains("com.quatetor.bootsetupwizard"))
            hideList.add("com.quatetor.bootsetupwizard");
        if (!hideList.contains("com.android.smart.terminal.iptv"))
            hideList.add("com.android.smart.terminal.iptv");
        if (!hideList.contains("com.skyworth.iptv"))
            hideList.add("com.skyworth.iptv");
        if (!hideList.contains("com.sumavision.iptv"))
            hideList.add("com.sumavision.iptv");
        if (!hideList.contains("com.android.browser"))
            hideList.add("com.android.browser");
        if (!hideList.contains("com.itv.android.iptv"))
            hideList.add("com.itv.android.iptv");
        if (!hideList.contains("com.fiberhome.iptv"))
            hideList.add("com.fiberhome.iptv");
        LogUtil.i("AmtAppStore", "隐藏应用=" + hideList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Closes the menu before the activity stops, then pushes the last tracked action and
        // clears trackApp so it is not reported again.
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        Log.i("AllActivity", "onStop");
        setTrackWork();
        trackApp = null;
        super.onStop();
    }

    /**
     * Builds one NativeAppNode from the current A011 action track plus operate and trackApp,
     * pushes it, and resets operate to 0. Callers must set operate and trackApp first.
     */
    final void setTrackWork() {
        NativeAppNode temp = new NativeAppNode();
        temp.setActionId(DataController.getInstance().getActionTrack("A011").getActionCode());
        temp.setActionFromId(DataController.getInstance().getActionTrack("A011").getActionFromCode());
        temp.setFromId(DataController.getInstance().getActionTrack("A011").getActionFromId());
        temp.setCurrId(DataController.getInstance().getActionTrack("A011").getActionId());
        temp.setStart(DataController.getInstance().getActionTrack("A011").getActionStartTime());
        // The end time comes from DataController.calculateTime on the current clock.
        temp.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
        temp.setAppOperate(operate);
        // With no app, or with operate 0, the app fields are sent as empty strings rather than
        // null.
        if (trackApp == null || operate == 0) {
            temp.setAppName("");
            temp.setAppPkg("");
            temp.setAppVer("");
        } else {
            // Appending "" turns a null name into the text "null" instead of passing null.
            temp.setAppName(trackApp.getAppName() + "");
            temp.setAppPkg(trackApp.getAppPkg());
            temp.setAppVer(trackApp.getAppVer());
            L.d("-------------p---------->" + temp.getAppName() + "____________" + trackApp.getAppPkg());
        }
        DataController.getInstance().push("A011", temp);
        operate = 0;
    }

    /**
     * Appends one LocalApp per packageInfos entry, so callers clear localApps first or entries
     * repeat. Example: packages a, b and c with stored shortcut b yield three entries, and only b
     * is flagged.
     */
    final void get_adapter_data() {
        FR_apps = appDao.queryAll();
        //已添加为快捷方式的应用打上标记
        for (int i = 0; i < packageInfos.size(); i++) {
            LocalApp localApp_temp = new LocalApp();
            localApp_temp.setPackageInfo(packageInfos.get(i));
            // Checks every stored row for each package; any match sets the flag, and duplicate
            // rows change nothing.
            for (int j = 0; j < FR_apps.size(); j++) {
                if (FR_apps.get(j).getPackageName().equals(packageInfos.get(i).packageName)) {
                    localApp_temp.setShortcut(true);
                }
            }
            localApps.add(localApp_temp);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FR_apps = appDao.queryAll();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearMemorry();
    }

    /**
     * Unregisters the broadcast handler, removes this activity from MyApplication's list by simple
     * name, requests garbage collection and logs free memory.
     */
    private void clearMemorry() {
        AppBroadcastReceiver.removeHandlerCallBack(this.getClass().getSimpleName());
        MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
        SystemUtil.GC();
        LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }

}
