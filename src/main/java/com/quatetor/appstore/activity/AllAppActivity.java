/*
 * Shows the apps installed for the user as a focusable grid, with one extra tile at the end that
 * opens SystemAppActivity. Packages come from PackageUtil filtered by hideList. Each is wrapped in
 * a LocalApp, and the list is rebuilt on every resume and after an uninstall message. A long press
 * or the MENU key opens a popup over the focused tile to uninstall, start, or add or remove a
 * shortcut stored through AppDao. Each popup action records an operation code and a TrackApp, and
 * these are pushed as NativeAppNode records under action "A011", either at once through
 * setTrackWork or later in onStop.
 */
package com.quatetor.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.amtdatareport.AmtDataUtil;
import com.quatetor.appstore.amtdatareport.AmtUninstallData;
import com.quatetor.appstore.broadcastreceiver.AppBroadcastReceiver;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.download.ApkController;
import com.quatetor.appstore.manager.JumpManager;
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
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.FocuesScaleGridView;
import com.quatetor.appstore.widgets.MarqueeTextNew;
import com.quatetor.appstore.widgets.RoundImageView2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * For every index except the last, localApps at an index matches packageInfos at the same index.
 * Click, menu and adapter code all rely on this pairing.
 */
public class AllAppActivity extends BaseActivity {

    private PopupWindow menuWindow;
    private boolean menu_display = false;
    ScaleAnimEffect animEffect = new ScaleAnimEffect();
    private PackageManager packagemanager;
    private List<PackageInfo> packageInfos;
    private GridviewAdapter adapter;
    private FocuesScaleGridView gv_appname;
    private List<LocalApp> localApps;
    /**
     * The tile last touched by selection or long press. showMenu anchors the popup to it and falls
     * back to the first grid child while it is still null.
     */
    private View itemView;
    private int itemPosition;

    /**
     * selected and last are the adapter positions of the current and previous focused tiles.
     * getView reads them to turn the marquee focus on and off.
     */
    int selected = 0;
    int last = -1;
    boolean isSelect = false; 
    private AppDao appDao;
    private List<App> FR_apps;

    private boolean should_animation = true;

    private TextView txtHint;
    private int jumpid = -1;// 外部跳转进入

    private List<String> hideList;// 隐藏应用列表
    
    //上报相关成员
    //用户所做的动作，0：没有动作；1：添加快捷方式；2：取消快捷方式；3：卸载应用；4：启动应用
    private int operate = 0;
    private TrackApp trackApp;

    SoundClickUtil soundClickUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AllActivity", "onCreate");
        setContentView(R.layout.all_app_activity);
        // The SoundClickUtil is created before initView because the click listener installed there
        // plays its sound on every tap.
        soundClickUtil=new SoundClickUtil(this);
        packagemanager = getPackageManager();
        // The value stays -1 when the intent has no "jumpId" extra.
        jumpid = getIntent().getIntExtra("jumpId", -1);
        // initHideList must run before initView, because initView calls getAllApps, and that
        // filters with hideList.
        initHideList();
        initView();
    }

    private void initView() {
        txtHint = (TextView) findViewById(R.id.txt_hint);
        gv_appname = (FocuesScaleGridView) findViewById(R.id.gv_appname);
        gv_appname.setClipToPadding(false);
        gv_appname.setSelected(true);
        gv_appname.setSelection(0);
        gv_appname.setSelector(android.R.color.transparent);
        gv_appname.setMySelector(R.drawable.bg_content_focus);
        gv_appname.setMyScaleValues(1.05f, 1.05f);

        // Returns one PackageInfo per visible user app. get_adapter_data turns each one into a
        // LocalApp, in the same order.
        packageInfos = getAllApps(this);// 获取系统中安装的所有应用(不包括本应用,不包括系统预装应用)
        localApps = new ArrayList<LocalApp>();
        appDao = new AppDao(this);

        // localApps is empty at this point, so the append-only get_adapter_data yields exactly the
        // installed apps plus the trailing system tile.
        get_adapter_data();

        adapter = new GridviewAdapter(this, localApps);
        gv_appname.setAdapter(adapter);
        gv_appname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		Log.i("AllAppActivity", "onItemClick");
    	    	soundClickUtil.startSound();
                // The last position is always the system-apps tile that get_adapter_data appends,
                // so it opens SystemAppActivity instead of launching a package.
                if (position == (localApps.size() - 1)) {//系统应用
                    Intent intent = new Intent(AllAppActivity.this, SystemAppActivity.class);
                    startActivity(intent);
                } else {//非系统应用
                	// Because of the index pairing, any other position can be looked up directly
                	// in packageInfos.
                	String packagename = packageInfos.get(position).packageName;
                	// operate and trackApp are only staged here, not pushed. The node for this
                	// launch goes out in onStop, unless a later setTrackWork call pushes it first.
                	operate = 4;
                	String name = packagemanager.getApplicationLabel(packageInfos.get(position).applicationInfo).toString();
                	String ver = packageInfos.get(position).versionName;
                	trackApp = new TrackApp(name,packagename,ver);
                    // A false result means the package could not be started, for example when it
                    // has no launchable activity. The user then gets a toast instead.
                    boolean isSuccess = PackageUtil.StartAppByPackage(AllAppActivity.this, packagename);
                    if(!isSuccess){
                    	CustomerToast.showToast(context, "该应用无法启动");
                    }
                }
            }
        });

        gv_appname.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {// 设置item长按事件监听器

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	Log.i("AllAppActivity", "OnLongClickListener");
                itemView = view;
                itemPosition = position;
                // Returning true consumes the long press, so no item click follows it.
                showMenu();
                return true;
            }
        });

        gv_appname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {// 设置item选中事件监听器
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	Log.i("AllAppActivity", "onItemSelected=position="+position);
                itemView = view;
                itemPosition = position;
                // notifyDataSetChanged redraws the visible tiles so that getView can move the
                // marquee focus from last to selected.
                should_animation = true;
                isSelect = true;
                last = selected;
                selected = position;
                adapter.notifyDataSetChanged();
                // Scrolls the newly selected tile into place, 180 px below the top of the grid.
                gv_appname.smoothScrollToPositionFromTop(position, 180);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gv_appname.setOnKeyListener(new View.OnKeyListener() {            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of MENU opens the popup. Returning false still lets other
                // handlers see the key.
                if((keyCode == KeyEvent.KEYCODE_MENU) && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    showMenu();
                } 
                return false;
            }
        });

    }

    /**
     * Builds a fresh PopupWindow each time and anchors it to itemView for the app at itemPosition.
     * The system tile gets no menu, so with no user apps installed (itemPosition 0 is then the
     * last index) nothing opens.
     */
    private void showMenu()
    {
	  	if(itemPosition != (localApps.size()-1))
	  	{
			// When MENU is pressed before any selection or long press has set itemView, the menu
			// targets position 0 and anchors to the first grid child.
			if(itemView == null)
			{
				itemPosition = 0;
				itemView = gv_appname.getChildAt(itemPosition);
			}
			final String packagename = packageInfos.get(itemPosition).packageName;
			final String appVersion = packageInfos.get(itemPosition).versionName;
			final String appName = packagemanager.getApplicationLabel(packageInfos.get(itemPosition).applicationInfo).toString();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.popupwindow_localapp, null);
	
			Button bt_uninstall = (Button) layout.findViewById(R.id.bt_uninstallapp);
			Button bt_start = (Button) layout.findViewById(R.id.bt_startapp);
			final Button bt_front = (Button) layout.findViewById(R.id.bt_frontapp);
	        // Start gets the initial focus, so a D-pad OK press right after opening launches the
	        // app.
	        bt_start.requestFocus();
	        
	        // The app's name, package and version are captured once for this popup. Every button
	        // copies this into trackApp before it reports.
	        final TrackApp trackTemp = new TrackApp(appName, packagename, appVersion) ;
	        
	        bt_uninstall.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View view) {
	            	// Code 3 means uninstall. setTrackWork pushes the node at once and then resets
	            	// operate to 0.
	            	operate = 3;
	            	trackApp = trackTemp;
	            	setTrackWork();
	                Log.i("AllAppActivity", "uninstall " + packagename);
	                AmtUninstallData uninstalData = new AmtUninstallData();
	                uninstalData.setApp_name(appName);
	                uninstalData.setApp_version(appVersion);
	                uninstalData.setPackage_name(packagename);
	                // The uninstall details are left in the shared AmtDataUtil field before the
	                // uninstall starts, so code running after it can read which app was removed.
	                AmtDataUtil.mAmtUninstallData = uninstalData;
	                // The grid is not rebuilt here. It is rebuilt on the next onResume, or when
	                // uninHandler receives message 123.
	                ApkController.getInstance().uninstall(packagename, AllAppActivity.this );
	                menuWindow.dismiss();
	            }
	        });
	
	        bt_start.setOnClickListener(new View.OnClickListener() {
	
	            @Override
	            public void onClick(View v) {
	            	operate = 4;
	            	trackApp = trackTemp;
	            	setTrackWork();
	                Log.i("AllAppActivity", "start " + packagename);
	                // getLaunchIntentForPackage returns null for packages without a launcher
	                // activity. Such packages are silently not started.
	                Intent intent = packagemanager.getLaunchIntentForPackage(packagename);
	                if (intent != null) {
	                    startActivity(intent);
	                }
	            }
	        });
	        // A true result means the package already has a row in the shortcut table, so the
	        // third button offers removal. Otherwise it offers adding.
	        if (appDao.query(packagename)) {// 快捷方式数据标中存在
	            bt_front.setText("取消快捷");
	            bt_front.setOnClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View v) {
                    	// Code 2 means shortcut removed. It is reported before the delete, so a
                    	// failed delete is still recorded as code 2.
                    	operate = 2;
                    	trackApp = trackTemp;
                    	setTrackWork();
	                    should_animation = false;
	                    // The existing comment treats 0 rows deleted as failure. On success the
	                    // list is cleared, refilled and redrawn so the tile's shortcut badge
	                    // disappears.
	                    int result = appDao.delete(packagename);
	                    if (result == 0) {// 失败
	                        CustomerToast.showToast(AllAppActivity.this, "删除失败！");
	                    } else {
	                        CustomerToast.showToast(AllAppActivity.this, "删除成功！");
	                        menuWindow.dismiss();
	                        localApps.clear();
	                        // packageInfos is not re-queried here. Only the shortcut flags change,
	                        // and they are recomputed from the current AppDao rows.
	                        get_adapter_data();
	                        adapter.notifyDataSetChanged();
	                    }
	
	                }
	            });
	        } else {// 不存在
	            bt_front.setText("添加快捷");
	            bt_front.setOnClickListener(new View.OnClickListener() {
	
	                @Override
	                public void onClick(View v) {
	                    should_animation = false;
	                    // The limit is checked before operate is set, so a rejected add with 9 or
	                    // more shortcuts produces no tracking record.
	                    if (appDao.queryAll().size() >= 9) {// 快捷方式最多添加9个
	                        CustomerToast.showToast(AllAppActivity.this, "快捷方式标位已满!");
	                    } else {
	                		operate = 1;
	                    	trackApp = trackTemp;
	                    	setTrackWork();
	                        long result = appDao.add(packagename);
	                        // AppDao.add returns -1 on failure. Any other value is treated as
	                        // success, and the list is rebuilt so the badge appears.
	                        if (result != -1) {
	                            CustomerToast.showToast(AllAppActivity.this, "添加成功");
								menuWindow.dismiss();
	                            localApps.clear();
	                            get_adapter_data();
	                            adapter.notifyDataSetChanged();
	                        } else {
	                            CustomerToast.showToast(AllAppActivity.this, "添加失败");
	                        }
	                    }
	                }
	            });
	        }
	        // 实例化一个PopupWindow
	        // 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，第三个是PopupWindow的高度
	        menuWindow = new PopupWindow(layout, (int) getResources().getDimension(R.dimen.m286),
	                (int) getResources().getDimension(R.dimen.m286));
	        // 设置PopupWindow的弹出和消失效果
	        menuWindow.setFocusable(true);
	        menuWindow.setOutsideTouchable(true);
	        menuWindow.update();
	        menuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	        // 设置菜单的背景
	        menuWindow.setBackgroundDrawable(new BitmapDrawable());
	        // 设置显示的位置
	        int[] location = new int[2];  
	        // 获取控件在屏幕的位置，返回坐标数组  
	        itemView.getLocationOnScreen(location);  
	        // Shifts the popup up and left of the tile. For example, a tile at (400, 300) with m40
	        // = 40 px and m35 = 35 px places the popup at (360, 265).
	        int startX = location[0] - (int)getResources().getDimension(R.dimen.m40);
	        int startY = location[1] - (int)getResources().getDimension(R.dimen.m35);
	        L.d("location  "+location[0]+" "+location[1]+" "+startX+" "+startY);
			menuWindow.showAtLocation(itemView, Gravity.NO_GRAVITY, startX, startY);
	  	}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("AllActivity", "onResume");
        //设置广播回调
        AppBroadcastReceiver.addHandlerCallBack(this.getClass().getSimpleName(), uninHandler);
        // The list is cleared before reloading because get_adapter_data only appends. Re-querying
        // packages on every resume picks up apps installed or removed while this screen was in the
        // background.
        localApps.clear();
        packageInfos = getAllApps(this);
        get_adapter_data();// 先get数据，在刷新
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
        // Each onStart gives "A011" a new random code, so every visit to this screen starts a
        // separate tracking action. setTrackWork and onStop read this code back.
        DataController.getInstance().setActionCode("A011", UUID.randomUUID().toString());
    }
    
    /**
     * Builds one NativeAppNode from the "A011" action track with the current time as its end, and
     * pushes it. Afterwards operate is reset to 0 but trackApp is kept, so a later onStop with
     * operate 0 reports empty app fields.
     */
    private void setTrackWork(){
		NativeAppNode node = new NativeAppNode();
		node.setActionId(DataController.getInstance().getActionTrack("A011").getActionCode());
		node.setActionFromId(DataController.getInstance().getActionTrack("A011").getActionFromCode());
		node.setFromId(DataController.getInstance().getActionTrack("A011").getActionFromId());
		node.setCurrId(DataController.getInstance().getActionTrack("A011").getActionId());
		node.setStart(DataController.getInstance().getActionTrack("A011").getActionStartTime());
		// The end time is computed through calculateTime on the current millisecond clock, not
		// stored raw.
		node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
		node.setAppOperate(operate);
		// App fields are filled only when an operation is pending and an app is known. Otherwise
		// empty strings are sent rather than nulls.
		if(trackApp != null && operate != 0){
			node.setAppName(trackApp.getAppName()+"");
			node.setAppPkg(trackApp.getAppPkg());
			node.setAppVer(trackApp.getAppVer());
			L.d("-------------p---------->"+node.getAppName()+"____________"+trackApp.getAppPkg());
		}else{
			node.setAppName("");
			node.setAppPkg("");
			node.setAppVer("");
		}
		DataController.getInstance().push("A011", node);
		
		//恢复初始值
		operate = 0;
    }


    @Override
    protected void onStop() {
    	// The popup is closed before the screen stops so that it is not left attached to a hidden
    	// window.
    	if(menuWindow != null){
    		menuWindow.dismiss();
    	}
        Log.i("AllActivity", "onStop");
        // Builds and pushes the same kind of record as setTrackWork. This is how a launch from a
        // grid click (operate 4, staged in onItemClick) gets reported.
        NativeAppNode node = new NativeAppNode();
		node.setActionId(DataController.getInstance().getActionTrack("A011").getActionCode());
		node.setActionFromId(DataController.getInstance().getActionTrack("A011").getActionFromCode());
		node.setFromId(DataController.getInstance().getActionTrack("A011").getActionFromId());
		node.setCurrId(DataController.getInstance().getActionTrack("A011").getActionId());
		node.setStart(DataController.getInstance().getActionTrack("A011").getActionStartTime());
		node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
		node.setAppOperate(operate);
		if(trackApp != null && operate != 0){
			node.setAppName(trackApp.getAppName()+"");
			node.setAppPkg(trackApp.getAppPkg());
			node.setAppVer(trackApp.getAppVer());
			L.d("-------------p---------->"+node.getAppName()+"____________"+trackApp.getAppPkg());
		}else{
			node.setAppName("");
			node.setAppPkg("");
			node.setAppVer("");
		}
		DataController.getInstance().push("A011", node);
		
		//恢复初始值
		operate = 0;
		// Unlike setTrackWork, onStop also drops trackApp, so the next visit starts with no app
		// attached.
		trackApp = null;
        super.onStop();
    }

    /**
     * Appends one LocalApp per entry of packageInfos, in order, and then the system-apps tile. It
     * never clears localApps, so each caller must clear first or the entries double.
     */
    private void get_adapter_data() {

        // FR_apps is the current shortcut table. A package is flagged as a shortcut when any row
        // has the same package name, and duplicate rows give the same result.
        FR_apps = appDao.queryAll();
        for (int i = 0; i < packageInfos.size(); i++) {

            LocalApp app = new LocalApp();
            app.setPackageInfo(packageInfos.get(i));
            for (int j = 0; j < FR_apps.size(); j++) {
                if (FR_apps.get(j).getPackageName().equals(packageInfos.get(i).packageName)) {
                    app.setShortcut(true);
                }
            }
            localApps.add(app);
        }

        // The trailing tile carries no PackageInfo. It is recognised only by being last, and its
        // shortcut flag is false so no badge is drawn on it.
        LocalApp systemLocalApp = new LocalApp();
        systemLocalApp.setShortcut(false);

        PackageInfo start_systemapp = new PackageInfo();
        start_systemapp.packageName = "start_systemapp";

        localApps.add(systemLocalApp);
    }

    /**
     * Holds the activity's own localApps list rather than a copy, so clearing and refilling that
     * list followed by notifyDataSetChanged is enough to refresh the grid.
     */
    private class GridviewAdapter extends BaseAdapter {
        private Context mContext;
        private List<LocalApp> localApps;

        public GridviewAdapter(Context context, List<LocalApp> localApps) {
            this.mContext = context;
            this.localApps = localApps;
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
            // Every item reports id 0. The listeners in this screen work from the position, not
            // the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder = null;
            // Item views are recycled. A fresh view is inflated and its children are cached in a
            // ViewHolder tag, and a reused view just reads the holder back.
            if (view == null) {
                view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.all_app_item, parent, false);
                holder = new ViewHolder();
                holder.iv_icon = (RoundImageView2) view.findViewById(R.id.iv_icon);
                holder.tv_name = (MarqueeTextNew) view.findViewById(R.id.tv_name);
                // Sets the marquee's scroll speed to 1.
                holder.tv_name.setSpeed(1);// 设置滚动速度
                holder.ll_right_top = (ImageView) view.findViewById(R.id.shopping_cart_num);
                holder.fl_app = (RelativeLayout) view.findViewById(R.id.fl_app);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The last position is the system tile and uses a fixed icon and label. Every other
            // position reads icon and label from its PackageInfo.
            if (position == getCount() - 1) {
            
                holder.iv_icon.setImageResource(R.drawable.img_systemapp);
                holder.tv_name.setText("系统应用");
            
            } else {
                LocalApp localApp = localApps.get(position);
                holder.iv_icon.setImageDrawable(localApp.getPackageInfo().applicationInfo.loadIcon(context.getPackageManager()));
                holder.tv_name.setText(packagemanager.getApplicationLabel(localApp.getPackageInfo().applicationInfo).toString());
            }
            
            // Clearing last runs before setting selected, so if both are the same position the
            // title still ends up focused and scrolling.
            if(last == position){
            	holder.tv_name.setHasFocus(false);
            }
            if(selected == position) {
            	holder.tv_name.setHasFocus(true);
            }

            // The badge view is shown or hidden on every bind, because a recycled view may still
            // show the previous item's badge.
            if (localApps.get(position).isShortcut()) {
                holder.ll_right_top.setVisibility(View.VISIBLE);
            } else {
                holder.ll_right_top.setVisibility(View.GONE);
            }
            return view;
        }

        private class ViewHolder {
            public RoundImageView2 iv_icon;
            public MarqueeTextNew tv_name;
            private ImageView ll_right_top;
            private RelativeLayout fl_app;
        }

    }

    /**
     * Delegates to PackageUtil with hideList, so this returns only user-installed packages whose
     * names are not in hideList.
     */
    public List<PackageInfo> getAllApps(Context context) {
        List<PackageInfo> packlist = PackageUtil.getUserPackageInfos(context, hideList);
        return packlist;
    }

    /**
     * Starts from the server-provided hide list when it is present and not empty, and otherwise
     * from an empty list. It then adds this app's own package, the store, launcher and setup
     * packages, and several IPTV and browser packages, each only if missing, so no name appears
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
        if (!hideList.contains("com.quatetor.appstore")) {
            hideList.add("com.quatetor.appstore");
        }
        if (!hideList.contains(getPackageName())) {
            hideList.add(getPackageName());
        }
        if (!hideList.contains("com.quatetor.launcherah")) {
            hideList.add("com.quatetor.launcherah");
        }
        if (!hideList.contains("com.quatetor.launcherah_special")) {
            hideList.add("com.quatetor.launcherah_special");
        }
        if (!hideList.contains("com.quatetor.bootsetupwizard")) {
            hideList.add("com.quatetor.bootsetupwizard");
        }
        if (!hideList.contains("com.android.smart.terminal.iptv")) {
            hideList.add("com.android.smart.terminal.iptv");
        }
        if (!hideList.contains("com.skyworth.iptv")) {
            hideList.add("com.skyworth.iptv");
        }
        if (!hideList.contains("com.sumavision.iptv")) {
            hideList.add("com.sumavision.iptv");
        }
        if (!hideList.contains("com.android.browser")) {
            hideList.add("com.android.browser");
        }
        if (!hideList.contains("com.itv.android.iptv")) {
            hideList.add("com.itv.android.iptv");
        }
        if (!hideList.contains("com.fiberhome.iptv")) {
            hideList.add("com.fiberhome.iptv");
        }
        LogUtil.i("AmtAppStore", "隐藏应用=" + hideList);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The dialog appears only when the screen was opened with a positive jumpId, and then
            // the back key is consumed.
            if (jumpid > 0) {
                showOutJumpBackDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both buttons close the dialog and finish this screen. "Stay" also opens MainActivity when
     * both out-jump data flags are ready, and opens InitActivity to load them first when they are
     * not.
     */
    private void showOutJumpBackDialog() {
        AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("是否留在应用商城？", "留在商城", "返        回", true, new AlertDialogUtil.DialogBtnOnClickListener() {

            @Override
            public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {

                if (JumpManager.isOutJumpMainDataOK && JumpManager.isOutJumpSycinfoDataOk) {
                    startActivity(new Intent(activity, MainActivity.class));
                } else {
                    startActivity(new Intent(activity, InitActivity.class));
                }

                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }

                finish();
            }

            @Override
            public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {

                if (dialogMessage != null && dialogMessage.dialogInterface != null) {
                    dialogMessage.dialogInterface.dismiss();
                }

                finish();
            }
        });

        AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
    }

    /**
     * Only the shortcut rows are re-read and the grid redrawn. The LocalApp shortcut flags keep
     * their current values until the list is rebuilt.
     */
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
     * Unregisters the broadcast callback under the same key used in onResume, and removes this
     * screen from the application's activity list before requesting garbage collection.
     */
    private void clearMemorry(){
    	AppBroadcastReceiver.removeHandlerCallBack(this.getClass().getSimpleName());
        MyApplication.getApp().removeActivityByName(this.getClass().getSimpleName(), true);
        SystemUtil.GC();    
        LogUtil.d(this.getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
    }
    
    /**
     * Created without a Looper, so it runs on the thread that built the activity (the main
     * thread), where the grid can be touched.
     */
    Handler uninHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// Message 123 carries an uninstall result. The popup is closed and the package list is
    		// queried again, because an app may have disappeared.
    		case 123://卸载结果
    			if (menuWindow != null) {
    				menuWindow.dismiss();
    			}
                // Clearing before get_adapter_data keeps the append-only rebuild from doubling the
                // list.
                if (localApps != null) 
                    localApps.clear();
                packageInfos = getAllApps(AllAppActivity.this);
                get_adapter_data();// 先get数据，在刷新
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
    			break;
    		default:
    			break;
    		}
        }
    }; 
    
    /**
     * 埋点数据组织
     */
    public class TrackApp{
    	  /**
    	   * Holds an app's label, package name and version name for tracking. setTrackWork and
    	   * onStop copy these into the NativeAppNode.
    	   */
    	  private String appName;
          private String appPkg;
          private String appVer;
          
          public TrackApp(String appName, String appPkg, String appVer){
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
}
