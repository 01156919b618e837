/*
 * Shows a ten-slot grid of local apps: slot 0 is always the all-apps entry and slots 1 to 9 show
 * apps stored through AppDao. initData calls getApps, which deletes stored entries that are on
 * DataCenter's hide list or no longer installed, then fills each remaining entry's icon and label
 * from PackageManager. A click on slot 0 opens AllAppActivity, a click on an empty slot opens
 * AppSelectActivity, both for result with request code 200, and a filled slot launches its
 * package. Focus scales the slots, and the edge-slot methods link the rows to the GalleryTab's
 * four slots.
 */
package com.quatetor.appstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AllAppActivity;
import com.quatetor.appstore.activity.AppSelectActivity;
import com.quatetor.appstore.activity.MainActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.db.AppDao;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.logic.ISpecialItemClickCallBack;
import com.quatetor.appstore.model.App;
import com.quatetor.appstore.model.HidePackagesJson;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.PackageUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.ItemLocalpage;

import java.util.ArrayList;
import java.util.List;

public class PageLocalApp extends PageBase {
	private static final long DUR_ANIMATION = 300;
	/**
	 * Every slot scales to 1.05 on both axes when focused, over DUR_ANIMATION milliseconds.
	 */
	private float scaleSize = 1.05F;
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	/**
	 * The key mapping treats slots 0 to 4 as the top row and slots 5 to 9 as the bottom row.
	 */
	public static final int ITEM_NUM = 10;
	private ISpecialItemClickCallBack sicCallback;

	private ItemLocalpage items[];
	private SoundClickUtil soundClickUtil;
	public static final int SCORLL_SIZE = 4;
	private List<App> apps;
	private List<PackageInfo> packageInfos;
	/**
	 * The view of the most recent click, set in the click handler.
	 */
	public View clickView;
	private Context context;
	/**
	 * Data of the most recently clicked slot, or null when that slot was empty; exposed by
	 * getTrackApp.
	 */
	private App trackApp;

	public PageLocalApp(Context context, ISpecialItemClickCallBack sicCallback) {
		super(context);
		soundClickUtil = new SoundClickUtil(context);
		this.sicCallback = sicCallback;
		this.context = context;
		init();
	}

	public void init() {
		LayoutInflater.from(context).inflate(R.layout.page_localapp, this);
		items = new ItemLocalpage[ITEM_NUM];
		items[0] = (ItemLocalpage) findViewById(R.id.item_1);
		items[1] = (ItemLocalpage) findViewById(R.id.item_2);
		items[2] = (ItemLocalpage) findViewById(R.id.item_3);
		items[3] = (ItemLocalpage) findViewById(R.id.item_4);
		items[4] = (ItemLocalpage) findViewById(R.id.item_5);
		items[5] = (ItemLocalpage) findViewById(R.id.item_6);
		items[6] = (ItemLocalpage) findViewById(R.id.item_7);
		items[7] = (ItemLocalpage) findViewById(R.id.item_8);
		items[8] = (ItemLocalpage) findViewById(R.id.item_9);
		items[9] = (ItemLocalpage) findViewById(R.id.item_10);
		for (int i = 0; i < ITEM_NUM; i++) {
			setOnClick(i);
			setOnFocus(i);
		}
	}

	public App getTrackApp() {
		return trackApp;
	}

	private void setOnClick(final int pos) {
		items[pos].setOnClickSquareListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				L.d("item-----onclick----->" + pos);
				soundClickUtil.startSound();
				// Updated before branching, so after a click on an empty slot getTrackApp returns
				// null.
				trackApp = items[pos].getData();
				clickView = v;
				Intent intent;
				if (pos == 0) {
					// 进入所有应用
					intent = new Intent(context, AllAppActivity.class);
					// The slot index is stored in MainActivity's static field before the activity
					// starts; both picker branches use request code 200.
					MainActivity.focous_possion = pos;
					((Activity) context).startActivityForResult(intent, 200);
				} else {
					if (trackApp == null) {
						MainActivity.focous_possion = pos;
						intent = new Intent(context, AppSelectActivity.class);
						((Activity) context)
								.startActivityForResult(intent, 200);
					} else {
						String tempPackageName = trackApp.getPackageName();
						// A false return means the package could not be launched, which shows a
						// toast instead.
						boolean isSuccess = PackageUtil.StartAppByPackage(
								context, tempPackageName);
						if (!isSuccess)
							CustomerToast.showToast(context, "该应用无法启动");
					}
				}
			}
		});
	}

	private void setOnFocus(final int pos) {
		items[pos].setOnFocusSquareChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				items[pos].getData();
				if (hasFocus) {
					L.d("item-----onFocus----->" + pos);
					showOnFocusAnimation(items[pos]);
					// The name text's focus state follows the slot's, both when it gains focus and
					// when it loses it.
					items[pos].getTvName().setHasFocus(true);
				} else {
					showLooseFocusAinimation(items[pos]);
					items[pos].getTvName().setHasFocus(false);
				}
			}
		});
	}

	public PageLocalApp initData(boolean isFocusAuto) {
		// getApps rebuilds apps on each call, and slot 0 is turned into the all-apps view whatever
		// the data holds.
		getApps();
		items[0].setAllAppView();

		if (apps != null && apps.size() > 0) {
			final int appsize = apps.size();
			int i;
			for (i = 0; i < appsize; i++) {
				L.d("initData app " + apps.get(i).getLabel() + " "
						+ (apps.get(i).getHttpIcon() == null));
				// App i goes into slot i + 1. Example: with 12 apps, slots 1 to 9 get apps 0 to 8,
				// and apps 9 to 11 are only logged.
				if (i < ITEM_NUM - 1) {
					items[i + 1].setData(apps.get(i));
				}
			}
			if (appsize < items.length) {
				// Clears the slots after the last filled one. Example: 3 apps fill slots 1 to 3
				// and slots 4 to 9 become empty; with 9 or more apps nothing is cleared.
				for (i = appsize + 1; i < items.length; i++) {
					L.d("initData null " + i);
					items[i].setData(null);
				}
			}
		} else {
			// With no stored apps, every slot except the all-apps slot 0 is emptied.
			for (int i = 1; i < items.length; i++) {
				items[i].setData(null);
			}
		}
		return this;
	}

	private void getApps() {
		// The DAO is built from ActivityLog's static context, not from this view's context.
		AppDao appDao = new AppDao(ActivityLog.context);
		List<App> FR_apps = appDao.queryAll();

		HidePackagesJson hideJson = DataCenter.getInstance()
				.getHidePackagesJson();
		// For each hidden package, the first stored entry with that name is deleted. The list is
		// queried again so later steps see the deletions.
		if (hideJson != null) {
			List<String> list = hideJson.getHidePackages();
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					String hidePacK = list.get(i);
					for (int j = 0; j < FR_apps.size(); j++) {
						String frPack = FR_apps.get(j).getPackageName();
						if (hidePacK.equals(frPack)) {
							Log.i("ViewPageLocal", "appDao delete " + frPack);
							appDao.delete(frPack);
							break;
						}
					}
				}
			}
			FR_apps = appDao.queryAll();

		}

		Log.i("ViewPageBendi", "初始化应用界面！");
		PackageManager packagemanager = context.getPackageManager();
		packageInfos = getAllApps(context);

		// Deletes stored entries whose package is not in the installed list. The check is skipped
		// when either list is empty.
		if (FR_apps.size() != 0 && packageInfos != null
				&& packageInfos.size() != 0) {
			for (int j = 0; j < FR_apps.size(); j++) {
				String frPack = FR_apps.get(j).getPackageName();

				boolean isDeleted = true;
				for (int i = 0; i < packageInfos.size(); i++) {
					String delPacK = packageInfos.get(i).packageName;
					if (frPack.equals(delPacK)) {
						isDeleted = false;
						break;
					}
				}
				if (isDeleted) {
					appDao.delete(frPack);
					Log.i("ViewPageLocal", "appDao.delete(frPack)==" + frPack);
				}
			}
		}

		// The icon and label come from PackageManager for each stored entry that is installed.
		// apps keeps the DAO query order, not the install order.
		FR_apps = appDao.queryAll();
		apps = new ArrayList<App>();

		for (int i = 0; i < packageInfos.size(); i++) {
			for (int j = 0; j < FR_apps.size(); j++) {
				if (FR_apps.get(j).getPackageName()
						.equals(packageInfos.get(i).packageName)) {
					FR_apps.get(j).setIcon(
							packagemanager.getApplicationIcon(packageInfos
									.get(i).applicationInfo));
					FR_apps.get(j).setLabel(
							packagemanager.getApplicationLabel(
									packageInfos.get(i).applicationInfo)
									.toString());
				}
			}
		}
		apps.addAll(FR_apps);

	}

	private List<PackageInfo> getAllApps(Context context) {

		// Copies getInstalledPackages(0), called with no extra flags, into a new list.
		List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();

		PackageManager pm = context.getPackageManager();

		List<PackageInfo> packlist = pm.getInstalledPackages(0);

		for (int i = 0; i < packlist.size(); i++) {

			PackageInfo pak = (PackageInfo) packlist.get(i);

			packageInfos.add(pak);

		}

		return packageInfos;

	}

	private void showOnFocusAnimation(RelativeLayout frameLayout) {
		frameLayout.bringToFront();
		animEffect.setAttributs(1.0F, scaleSize, 1.0F, scaleSize, DUR_ANIMATION);
		Animation localAnimation = animEffect.createAnimation();
		frameLayout.startAnimation(localAnimation);
	}

	private void showLooseFocusAinimation(RelativeLayout frameLayout) {
		// Reverses the focus scale from 1.05 back to 1.0.
		animEffect.setAttributs(scaleSize, 1.0F, scaleSize, 1.0F, DUR_ANIMATION);
		frameLayout.startAnimation(animEffect.createAnimation());
	}

	@Override
	public void setFocusNext(final GalleryTab tab) {

		for (int i = 0; i < ITEM_NUM; i++) {
			final int k = i;
			items[i].setOnKeySquareListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Bottom-row slots 5 to 9 pass DPAD_DOWN to the tab, and top-row slots 0 to 4
					// pass DPAD_UP; both press and release are forwarded, and returning false
					// keeps the slot's own handling.
					if (k == 5 || k == 6 || k == 7 || k == 8 || k == 9) {
						if (items[k].isCurrentFocusView()) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
									&& event.getAction() == KeyEvent.ACTION_DOWN) {
								L.d("KeyCode------------------333333--------------------ACTION_DOWN");
								tab.onKeyDown(keyCode, event);

							} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
									&& event.getAction() == KeyEvent.ACTION_UP) {
								L.d("KeyCode------------------333333--------------------ACTION_UP");
								tab.onKeyUp(keyCode, event);
							}
						}
					} else if (k == 0 || k == 1 || k == 2 || k == 3 || k == 4) {
						if (items[k].isCurrentFocusView()) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_UP
									&& event.getAction() == KeyEvent.ACTION_DOWN) {
								L.d("KeyCode------------------333333--------------------ACTION_DOWN");
								tab.onKeyDown(keyCode, event);
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
									&& event.getAction() == KeyEvent.ACTION_UP) {
								L.d("KeyCode------------------333333--------------------ACTION_UP");
								tab.onKeyUp(keyCode, event);
							}
						}
					}
					return false;
				}
			});
		}
	}

	@Override
	public int getFocusIndex() {
		// Maps the focused slot to tab slot 1 to 4: slots 0 and 5 give 1; 1, 2, 6 and 7 give 2; 3
		// and 8 give 3; 4 and 9 give 4. The result stays -1 when nothing is focused.
		int index = -1;
		for (int i = 0; i < ITEM_NUM; i++) {
			if (items[i].isCurrentFocusView()) {
				if (i == 0 || i == 5) {
					index = 1;
				} else if (i == 1 || i == 6 || i == 2 || i == 7) {
					index = 2;
				} else if (i == 8 || i == 3) {
					index = 3;
				} else if (i == 4 || i == 9) {
					index = 4;
				}
			}
		}
		return index;
	}

	@Override
	public void setFocusAtIndex(int index, boolean bNeedSetFocus) {
		if (index <= -1) {
			return;
		}
		// true focuses a bottom-row slot (5, 6, 7 or 9), false a top-row slot (0, 1, 2 or 4), and
		// an index of -1 or below is ignored.
		if (bNeedSetFocus) {
			switch (index) {
			case 1:
				items[5].setFocus();
				break;
			case 2:
				items[6].setFocus();
				break;
			case 3:
				items[7].setFocus();
				break;
			case 4:
				items[9].setFocus();
				break;
			default:
				break;
			}
		} else {
			switch (index) {
			case 1:
				items[0].setFocus();
				break;
			case 2:
				items[1].setFocus();
				break;
			case 3:
				items[2].setFocus();
				break;
			case 4:
				items[4].setFocus();
				break;
			default:
				break;
			}
		}
	}
}
