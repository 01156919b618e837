/*
 * Lets the user pick an installed app to add as a shortcut. onCreate builds a hide list; initView
 * then loads user-installed package infos without those packages, marks the ones AppDao already
 * stores, and shows them in a focus-scaling grid. Moving the selection shifts a marquee highlight
 * tracked by the selected and last fields, and clicking a cell stores that package through AppDao
 * and closes the screen. onStart opens an A010 tracking action, and onStop pushes a
 * NativeAppAddNode describing the added app, if any.
 */
package com.quatetor.appstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.model.HidePackagesJson;
import com.quatetor.appstore.model.LocalApp;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.NativeAppAddNode;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.FocuesScaleGridView;
import com.quatetor.appstore.widgets.MarqueeTextNew;
import com.quatetor.appstore.widgets.RoundImageView2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppSelectActivity extends BaseActivity{
	private PackageManager packagemanager;
	private List<LocalApp> localApps;
	private FocuesScaleGridView gv_appname;
	private List<PackageInfo> packageInfos;
	private List<App> FR_apps;
	private AppDao appDao;
	private GridviewAdapter adapter;
	private List<String> hideList;
	/**
	 * Set only after a successful add; onStop reads it to fill the tracking node, and it stays
	 * null when the user leaves without adding anything.
	 */
	private PackageInfo trackApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.all_app_activity);
		
		findViewById(R.id.txt_hint).setVisibility(View.GONE);
		
		// Must run before initView, because getAllApps filters the installed packages by hideList.
		initHideList();
		
		initView();
	}

	/**
	 * Grid position whose name gets marquee focus; getView compares each row against it.
	 */
	int selected=0;
	int last=-1;//付初值为-1，表示不需要消隐；因为如果不用判断，第一次监听到选择状态，gridview状态变化，这是会再次进来，会再次监听到初始位置状态变化，这是再次执行，就会出现两个选中现象
	boolean isSelect=false;
	private void initView() {
		packagemanager = getPackageManager();

		gv_appname = (FocuesScaleGridView) findViewById(R.id.gv_appname);
		gv_appname.setClipToPadding(false);  
		gv_appname.setSelected(true) ;
		gv_appname.setSelection(0); 
		gv_appname.setSelector(android.R.color.transparent);
		gv_appname.setMySelector(R.drawable.bg_content_focus);
		gv_appname.setMyScaleValues(1.05f, 1.05f);
		
		gv_appname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			

			@Override  
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {  
				Log.i("tag", "OnItemSelectedListener\u05b4\ufffd\ufffd\ufffd\ufffd");
				isSelect=true;
				// Keeps the previous position so getView can switch its marquee off; moving from 0
				// to 3 sets last=0 and selected=3, and the redraw unfocuses row 0 and focuses row
				// 3.
				last=selected;
				selected=arg2;
				adapter.notifyDataSetChanged();
				// Scrolls the newly selected row to 180 pixels below the grid's top edge.
				gv_appname.smoothScrollToPositionFromTop(arg2, 180); 
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}  
	  
	    }); 
		
		// Order matters: packageInfos must exist and appDao must be created before
		// get_adapter_data merges them, and the adapter wraps the same localApps list filled
		// there.
		packageInfos = getAllApps(this);
		localApps = new ArrayList<LocalApp>();
		appDao = new AppDao(this);
		get_adapter_data();

		adapter = new GridviewAdapter(this,localApps);
		gv_appname.setAdapter(adapter);
		
		gv_appname.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes packageInfos directly; this matches the grid because localApps was built
				// from packageInfos in the same order, one entry per package.
				String packagename = packageInfos.get(position).packageName;
				// A package the DAO already stores is rejected so it is not added twice; otherwise
				// a return value of -1 from add is treated as failure.
				if (appDao.query(packagename)) {
					CustomerToast.showToast(AppSelectActivity.this.activity, "快捷方式已经存在，请勿重复添加！");
				} else if (appDao.add(packagename) != -1) {
					CustomerToast.showToast(AppSelectActivity.this.activity, "添加成功");
					trackApp = packageInfos.get(position);
					// Finishing leads to onStop, which reports trackApp in the tracking node.
					AppSelectActivity.this.finish();
				} else {
					Toast.makeText(AppSelectActivity.this.activity, "添加失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 获取隐藏的apk列表，解析出包名信息存入hideList
	 */
	private void initHideList() {
		// A missing JSON, or a null or empty package list, leaves an empty list, so the checks
		// below always have a list to add to.
		HidePackagesJson hideJson = DataCenter.getInstance().getHidePackagesJson();
		if(hideJson != null){
			hideList = DataCenter.getInstance().getHidePackagesJson().getHidePackages();
			if(hideList == null || hideList.size() == 0){
				hideList = new ArrayList<>();
			}
		}else{
			hideList = new ArrayList<>();
		}

		// Each fixed package is appended only when absent, so these adds create no duplicates;
		// getPackageName covers this app's own package whatever it is.
		if(!hideList.contains("com.quatetor.appstore")){
			hideList.add("com.quatetor.appstore");
		}
		if(!hideList.contains(getPackageName())){
			hideList.add(getPackageName());
		}
		if(!hideList.contains("com.quatetor.launcherah")) {
			hideList.add("com.quatetor.launcherah");
		}
		if(!hideList.contains("com.quatetor.launcherah_special")) {
			hideList.add("com.quatetor.launcherah_special");
		}
		if(!hideList.contains("com.quatetor.bootsetupwizard")) {
			hideList.add("com.quatetor.bootsetupwizard");
		}
		if(!hideList.contains("com.android.smart.terminal.iptv")) {
			hideList.add("com.android.smart.terminal.iptv");
		}
		if(!hideList.contains("com.skyworth.iptv")) {
			hideList.add("com.skyworth.iptv");
		}
		if(!hideList.contains("com.sumavision.iptv")) {
			hideList.add("com.sumavision.iptv");
		}
		if(!hideList.contains("com.android.browser")) {
			hideList.add("com.android.browser");
		}
		if(!hideList.contains("com.itv.android.iptv")) {
			hideList.add("com.itv.android.iptv");
		}
		if(!hideList.contains("com.fiberhome.iptv")) {
			hideList.add("com.fiberhome.iptv");
		}
		LogUtil.i("AmtAppStore", "隐藏应用=" + hideList);
	}

	private void get_adapter_data() {
		// For each installed package, scans every stored shortcut and flags the LocalApp when the
		// package names match; this takes packages × stored entries comparisons, so 40 packages
		// and 5 shortcuts give 200 checks.
		FR_apps = appDao.queryAll();
		for (int i = 0; i < packageInfos.size(); i++) {
			LocalApp app = new LocalApp();
			app.setPackageInfo(packageInfos.get(i));
			for (int j = 0; j < FR_apps.size(); j++) {
				if (FR_apps.get(j).getPackageName()
						.equals(packageInfos.get(i).packageName)) {
					app.setShortcut(true);
				}
			}
			localApps.add(app);
		}
	}

	/**
	 * 获取所有用户安装应用列表
	 */
	public List<PackageInfo> getAllApps(Context context) {
		// Passes hideList to PackageUtil as the exclusions, so hideList must already be built.
		List<PackageInfo> packlist = PackageUtil.getUserPackageInfos(context, hideList);
		return packlist;
	}

	/**
	 * Holds the same list reference as the activity's localApps, so notifyDataSetChanged redraws
	 * straight from it.
	 */
	private class GridviewAdapter extends BaseAdapter {
		private Context mContext;
		private List<LocalApp> localApps;

		public GridviewAdapter(Context context, List<LocalApp> apps) {
			this.mContext = context;
			this.localApps = apps;
		}

		@Override
		public int getCount() {
			return localApps.size();
		}

		@Override
		public Object getItem(int arg0) {
			return localApps.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every item reports id 0; the click handler works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its child views in a ViewHolder only when no view is
			// recycled; recycled rows reuse the tag and skip findViewById.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.app_item, parent, false);

				holder = new ViewHolder();

				holder.iv_icon = (RoundImageView2) convertView
						.findViewById(R.id.iv_icon);
				holder.tv_name = (MarqueeTextNew) convertView
						.findViewById(R.id.tv_name);
				holder.ll_right_top = (ImageView) convertView
						.findViewById(R.id.ll_right_top);
				holder.fl_app = (RelativeLayout) convertView.findViewById(R.id.fl_app);
				holder.tv_name.setSpeed(1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The corner badge shows whether the app is already a shortcut; both branches set
			// visibility because a recycled row may carry the other state.
			if (localApps.get(position).isShortcut()) {
				holder.ll_right_top.setVisibility(View.VISIBLE);
				Log.i("packagename", localApps.get(position).getPackageInfo().toString());
			} else {
				holder.ll_right_top.setVisibility(View.GONE);
			}
			LocalApp localApp = localApps.get(position);
			holder.iv_icon.setImageDrawable(localApp.getPackageInfo().applicationInfo.loadIcon(context.getPackageManager()));
			holder.tv_name.setText(packagemanager.getApplicationLabel(localApp.getPackageInfo().applicationInfo).toString());

			// last is checked before selected, so when both match this position (position 0 chosen
			// while selected was still 0), the row ends up focused.
			if (last==position)
			{
				holder.tv_name.setHasFocus(false);
			}
			if (selected==position)
			{
				holder.tv_name.setHasFocus(true);
				
			}

			return convertView;
		}

		private class ViewHolder {

			public RoundImageView2 iv_icon;
			public MarqueeTextNew tv_name;
			private RelativeLayout fl_app;
			private ImageView ll_right_top;
		}

	}
	
	

	@Override
	protected void onStart() {
		super.onStart();

		// Starts the A010 tracking action with a fresh random UUID each time the screen becomes
		// visible; onStop reads the same action back.
		DataController.getInstance().setActionCode("A010", UUID.randomUUID().toString());
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Built before super.onStop; it copies ids and the start time from the A010 track and
		// stamps the end time from the current clock.
		NativeAppAddNode node = new NativeAppAddNode();
		node.setActionId(DataController.getInstance().getActionTrack("A010").getActionCode());
		node.setActionFromId(DataController.getInstance().getActionTrack("A010").getActionFromCode());
		node.setFromId(DataController.getInstance().getActionTrack("A010").getActionFromId());
		node.setCurrId(DataController.getInstance().getActionTrack("A010").getActionId());
		node.setStart(DataController.getInstance().getActionTrack("A010").getActionStartTime());
		node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
		// Empty strings rather than nulls are sent when no app was added during this visit.
		if(trackApp != null) {
			node.setAppName(packagemanager.getApplicationLabel(trackApp.applicationInfo).toString());
			node.setAppPkg(trackApp.packageName);
			node.setAppVer(trackApp.versionName);
		}else{
			node.setAppName("");
			node.setAppPkg("");
			node.setAppVer("");
		}
		DataController.getInstance().push("A010", node);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemorry();
	}

	private void clearMemorry() {
		// Removes this activity from the application's record by its simple class name, then
		// requests garbage collection and logs the free memory afterwards.
		MyApplication.getApp().removeActivityByName(getClass().getSimpleName(), true);
		SystemUtil.GC();

		LogUtil.d(getClass().getSimpleName() + " clearMemorry over " + SystemUtil.getFreeMemorry());
	}
}
