/*
 * Home-page grid of eight squares, filled from the recommendation locations of the RecommendPage
 * that DataCenter holds at the given position. A location's number is 1-based and picks its
 * square, so number 3 lands in square[2]. Clicks pass pos + 1 to clickTo, which finds matching
 * locations; goActivity then opens a column, function, app detail or web page by content type.
 * Focus scales a square by its entry in multiple. setFocusNext, getFocusIndex and setFocusAtIndex
 * hand DPAD focus between edge squares and the GalleryTab. Only the three-argument constructor
 * sets the sound, callback and location list used by clicks and initData.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.activity.AppWallColumnActivity;
import com.quatetor.appstore.activity.AppWallFunActivity;
import com.quatetor.appstore.activity.DetailActivity;
import com.quatetor.appstore.activity.WebViewActivity;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.ISpecialItemClickCallBack;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.Column;
import com.quatetor.appstore.model.Fun;
import com.quatetor.appstore.model.RecommendLocation;
import com.quatetor.appstore.model.RecommendPage;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.GalleryTab;
import com.quatetor.appstore.widgets.MarqueeText;
import com.quatetor.appstore.widgets.Square;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * 首页 的应用界面
 * 
 */
public class PageApp extends PageBase {

	/**
	 * The trailing space separates this prefix from each log message.
	 */
	private final String TAG = PageApp.class.getSimpleName() + " ";

	/**
	 * Size of square and of multiple, and the bound of every per-square loop.
	 */
	private static final int ITEM_NUM = 8;
	/*** 动画时长 */
	private static final long DUR_ANIMATION = 300;
	MarqueeText[] gameText;
	private LinearLayout[] gamell;
	/** 当前类所用的context */
	private Context mContext;
	/** 对8个格子的封装 */
	private Square square[];

	/**
	 * Focus scale per square index: 1.15 for most squares, 1.09 for squares 3 and 6.
	 */
	private final float[] multiple = new float[]{1.15f, 1.15f, 1.15f, 1.09f, 1.15f, 1.15f, 1.09f, 1.15f};
	/***
	 * 缩放动画类。
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	/**
	 * Set only in the three-argument constructor and used on every click.
	 */
	SoundClickUtil soundClickUtil;

	/*** 回调接口 ，获取点击热点id */
	private ISpecialItemClickCallBack sicCallback;
	/** 位置列表 */
	private ArrayList<RecommendLocation> locationList;
	/*** JSON工具 */
	private Gson gson = new Gson();

	/**
	 * 系统构造，供xml加载
	 * 
	 * @param context
	 *            :上下文
	 * @param attrs
	 *            ：属性
	 * @param defStyle
	 *            ：样式
	 */
	public PageApp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * 系统构造，供xml加载
	 * 
	 * @param context
	 *            :上下文
	 * @param attrs
	 *            ：属性
	 */
	public PageApp(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 自供构造
	 * 
	 * @param c
	 *            :上下文
	 */
	public PageApp(Context c, ISpecialItemClickCallBack callback, int position) {
		super(c);
		soundClickUtil = new SoundClickUtil(c);
		sicCallback = callback;
		mContext = c;
		
		// position indexes DataCenter's recommend page list. The page's locations are cast to
		// ArrayList and must be set before initData or a click runs.
		RecommendPage page = (RecommendPage) DataCenter.getInstance().getRecommendPage().get(position);
		locationList = (ArrayList<RecommendLocation>) page.getRecPoss();
		init();
	}

	/**
	 * id is the 1-based square number. The network check comes first, so nothing opens and no list
	 * lookup happens while offline.
	 */
	private void clickTo(int id) {

		// 网络检测
		if (!DataCenter.getInstance().isNetConnected()) { // 无网络
			CustomerToast.showToast(mContext, "网络连接失败");
			return;
		}

		boolean haveId = false;
		// The whole list is scanned without stopping, so several locations sharing one number each
		// call goActivity.
		for (int i = 0; i < locationList.size(); i++) {
			if (locationList.get(i).getNumber() == id) {
				haveId = true;
				goActivity(locationList.get(i).getContentType(), i);
			}
		}

		// A square with no matching location counts as taken offline and gets that toast.
		if (!haveId) { // 下线
			String itemOffLine = mContext.getResources().getString(R.string.item_offline);
			CustomerToast.showToast(mContext, itemOffLine);
		}

	}

	/**
	 * type is the location's content type, and location is its index in locationList, not the
	 * square number.
	 */
	private void goActivity(int type, int location) {

		// type
		String itemOffLine = mContext.getResources().getString(R.string.item_offline);
		switch (type) {
		case 1:

			// 栏目

			Object jsonobj = locationList.get(location).getContent();
			// A Gson round trip turns the loosely typed content into a Column. Null content
			// serializes to "null", which parses back to null and gives the offline toast.
			String columnJson = gson.toJson(jsonobj);
			Column column = gson.fromJson(columnJson, Column.class);
			if (column == null) {
				CustomerToast.showToast(mContext, itemOffLine);
				return;
			}

			// Only this column type opens the app wall. Any other type still reaches the log but
			// starts nothing.
			if (column.getColumnsType().equals("com.quatetor.appManagement.entity.App")) { // 应用栏目
				Intent intent = new Intent(mContext, AppWallColumnActivity.class);

				intent.putExtra("cloumnId", column.getId());
				// idType 1 marks a column here, and case 2 sends 2 for a function on the same
				// cloumnId key.
				intent.putExtra("idType", 1);
				intent.putExtra("name", column.getName());
				intent.putExtra("bgimgurl", column.getHttpBgImgUrl());
				mContext.startActivity(intent);
			}

			LogUtil.d(TAG + "goActivity cloumnId==" + column.getId() + " column=" + column.toString());

			break;
		case 2:

			// 职能
			jsonobj = locationList.get(location).getContent();
			// Same Gson round trip as case 1, this time into a Fun, with null content handled the
			// same way.
			columnJson = gson.toJson(jsonobj);
			Fun fun = gson.fromJson(columnJson, Fun.class);
			if (fun == null) {
				CustomerToast.showToast(mContext, itemOffLine);
				return;
			}

			if (fun.getFunType().equals("com.quatetor.appManagement.entity.App")) { // 应用职能
				Intent intent = new Intent(mContext, AppWallFunActivity.class);

				intent.putExtra("cloumnId", fun.getId());
				intent.putExtra("idType", 2);
				intent.putExtra("name", fun.getName());
				intent.putExtra("firstCategoryId", fun.getFirstCategoryId());
				intent.putExtra("secondCategoryId", fun.getSecondCategoryId()); // 添加二级职能

				// The Fun must carry a filter condition, whose unique id is passed on as
				// funCondition.
				intent.putExtra("funCondition", fun.getFunFilterCondition().getUniqueId()); // 筛选条件

				LogUtil.d(TAG + "initSortStatus----------1------------>" + fun.getFunFilterCondition().getUniqueId());
				mContext.startActivity(intent);
			}

			LogUtil.d(TAG + "goActivity cloumnId==" + fun.getId());
			LogUtil.d(TAG + "idType==2");
			LogUtil.d(TAG + "name==" + fun.getName());

			break;
		case 3:

			// 应用
			jsonobj = locationList.get(location).getContent();
			String appJson = gson.toJson(jsonobj);
			AmtApplication app = gson.fromJson(appJson, AmtApplication.class);
			if (app == null) {
				CustomerToast.showToast(mContext, itemOffLine);
				return;
			}
			// The app reaches the detail screen through DataCenter, not an intent extra, so it is
			// stored before the activity starts.
			DataCenter.getInstance().setmAmtApplication(app);
			LogUtil.d(TAG + "appId==" + app.getId());
			mContext.startActivity(new Intent(mContext, DetailActivity.class));
			break;
		case 5:

			// 页面

			String strUrl = locationList.get(location).getWebOrPackage();
			try {
				// The URL object only validates the string. A malformed one, such as one with no
				// protocol, shows "非法网址" and opens nothing, while a valid string is passed on
				// unchanged.
				new URL(strUrl); // 校验网址格式
			} catch (MalformedURLException e) {
				e.printStackTrace();
				LogUtil.e(TAG + " 跳转到网页网址生成异常");
				CustomerToast.showToast(mContext, "非法网址");
				return;
			}
			LogUtil.d(TAG + "goActivity  跳转网页，url=" + strUrl);
			Intent intent = new Intent(mContext, WebViewActivity.class);
			intent.putExtra("weburl", strUrl);
			mContext.startActivity(intent);

			break;
		// Type 4 and any unknown type share this path: offline toast plus an error log.
		case 4:
		default:
			CustomerToast.showToast(mContext, itemOffLine);
			LogUtil.e(TAG + "goActivity  no type adapt,goes default");
			break;
		}

	}

	/**
	 * 初始化 格子
	 */
	public void init() {
		
		// The inflated children become children of this page, and initSquare must run afterwards
		// because its findViewById calls need them.
		LayoutInflater.from(mContext).inflate(R.layout.page_application, this);
		initSquare();
	}

	@Override
	public void setFocusNext(final GalleryTab tab) {
		// Gives each of the eight squares a key listener that passes edge presses to the tab.
		for (int i = 0; i < ITEM_NUM; i++) {
			final int k = i;
			square[i].setOnKeySquareListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View arg0, int keycode, KeyEvent keyEvent) {

					// 焦点在第2，4，5，7这四个格子时绑定向下导航键
					if ((k == 2 || k == 4 || k == 5 || k == 7) && square[k].isCurrentFocusView()) {
						if (keycode == KeyEvent.KEYCODE_DPAD_DOWN && 0 == keyEvent.getAction()) {
							tab.onKeyDown(keycode, keyEvent);
						} else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN && 1 == keyEvent.getAction()) {
							tab.onKeyUp(keycode, keyEvent);
						}
					}

					// 焦点在第0，3，6这三个格子时绑定向上导航键
					if ((k == 0 || k == 3 || k == 6) && square[k].isCurrentFocusView()) {
						if (keycode == KeyEvent.KEYCODE_DPAD_UP && 0 == keyEvent.getAction()) {
							tab.onKeyDown(keycode, keyEvent);
						} else if (keycode == KeyEvent.KEYCODE_DPAD_UP && 1 == keyEvent.getAction()) {
							tab.onKeyUp(keycode, keyEvent);
						}
					}

					// Returning false leaves the key unconsumed, so normal handling still runs
					// after the tab is told.
					return false;
				}
			});
		}
	}
	
	@Override
	public int getFocusIndex() {
		// Maps the focused square to a slot: squares 0 and 2 give 1, 3 and 4 give 2, 5 gives 3, 6
		// and 7 give 4, and square 1 or no focus gives -1.
		int focusIndex = -1;
		for (int i = 0; i < square.length; i++) {
			Square s = square[i];
			if (s.isCurrentFocusView()) {
				if (i == 0 || i == 2) {
					focusIndex = 1;
				} else if (i == 4 || i == 3) {
					focusIndex = 2;
				} else if (i == 5 || i == 3) {
					focusIndex = 3;
				} else if (i == 6 || i == 7) {
					focusIndex = 4;
				} else {
					focusIndex = -1;
				}
			}
		}
		return focusIndex;
	}

	@Override
	public void setFocusAtIndex(int index, boolean isLiLeft) {
		// Negative slots, such as the -1 from getFocusIndex, leave focus where it is.
		if (index <= -1) 
			return;
		// isLiLeft picks the lower square for a slot, otherwise the upper one. Slot 4 goes to
		// square[7] or square[6], and slots 2 and 3 both reach square[3] on the upper side.
		if (isLiLeft) {
			switch (index) {
			case 4:
				square[7].setFocus();
				break;
			case 3:
				square[5].setFocus();
				break;
			case 2:
				square[4].setFocus();
				break;
			case 1:
				square[2].setFocus();
				break;
			default:
				break;

			}
		} else { // 最上侧
			switch (index) {
			case 4:
				square[6].setFocus();
				break;
			case 3:
				square[3].setFocus();
				break;
			case 2:
				square[3].setFocus();
				break;
			case 1:
				square[0].setFocus();
				break;
			default:
				break;

			}
		}
	}

	/**
	 * 初始化格子
	 */
	private void initSquare() {
		// Ids item_1 to item_8 fill indices 0 to 7. The click, focus, scale and data code all
		// index by this order.
		square = new Square[ITEM_NUM];

		square[0] = (Square) findViewById(R.id.item_1);
		square[1] = (Square) findViewById(R.id.item_2);
		square[2] = (Square) findViewById(R.id.item_3);
		square[3] = (Square) findViewById(R.id.item_4);
		square[4] = (Square) findViewById(R.id.item_5);
		square[5] = (Square) findViewById(R.id.item_6);
		square[6] = (Square) findViewById(R.id.item_7);
		square[7] = (Square) findViewById(R.id.item_8);
		for (int i = 0; i < ITEM_NUM; i++) {
			setOnClick(i);
			setOnFocus(i);
			if (i == 2 || i == 4 || i == 5 || i == 7) {
				// Squares 2, 4, 5 and 7 point their next-down focus at themselves, so a down press
				// does not move focus out by layout search. The tab gets it through setFocusNext's
				// listener instead.
				square[i].setSquareNextFocusDown(square[i].getId());
			}

		}
	}

	public void initData() {
		// Reads at most ITEM_NUM locations in list order, and needs locationList from the
		// three-argument constructor.
		for (int i = 0; i < ITEM_NUM && i < locationList.size(); i++) {

			// Converts the 1-based number to an index. Number 1 gives 0; numbers outside 1 to 8
			// give an index that is skipped.
			int num = locationList.get(i).getNumber() - 1;

			if (num < 0 || num >= ITEM_NUM)
				continue;
			ImageLoader.getInstance().displayImage(locationList.get(i).getHttpImageUrl(), square[num].getImageView(), DisplayImageOptionUtil.getInstance().getNormalRoundOptions(true, true, mContext));
		}
	}

	public Square getItem(int index) {
		// Returns null before initSquare has run or for an index outside 0 to 7.
		if (square == null || index < 0 || index >= square.length)
			return null;

		return square[index];
	}

	/**
	 * 设置点击监听
	 * 
	 * @param pos
	 *            :位置
	 */
	private void setOnClick(final int pos) {
		square[pos].setOnClickSquareListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				soundClickUtil.startSound();
				// pos is 0-based while location numbers are 1-based, hence the +1.
				clickTo(pos + 1);

			}
		});
	}

	/**
	 * 设置取得焦点时的监听
	 * 
	 * @param pos
	 *            :位置
	 */
	private void setOnFocus(final int pos) {
		square[pos].setOnFocusSquareChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Each square scales by its own multiple entry, in both directions.
				if (hasFocus)

					showOnFocusAnimation(square[pos], multiple[pos]);

				else
					showLooseFocusAinimation(square[pos], multiple[pos]);
			}
		});
	}

	/**
	 * 得到焦点的时候 进行放大
	 * 
	 * @param rl
	 *            :相对布局
	 */
	private void showOnFocusAnimation(RelativeLayout rl, float multiple) {
		// Raising the square lets its enlarged size draw over its neighbours.
		rl.bringToFront();// 当布局焦点变化时，将自己放置在前
		// The one animEffect serves every square, so it is reconfigured just before each
		// createAnimation call.
		animEffect.setAttributs(1.0f, multiple, 1.0f, multiple, DUR_ANIMATION);
		Animation scaleAnimation = animEffect.createAnimation();
		rl.startAnimation(scaleAnimation);
	}

	/**
	 * 失去焦点的时候 进行缩小
	 * 
	 * @param rl
	 *            :相对布局
	 */
	private void showLooseFocusAinimation(RelativeLayout rl, float multiple) {
		// Scales from the square's multiple back to 1, undoing the focus growth.
		animEffect.setAttributs(multiple, 1f, multiple, 1f, DUR_ANIMATION);
		rl.startAnimation(animEffect.createAnimation());
	}



	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only passes the event to the RelativeLayout handling and returns its result.
		boolean ret = super.dispatchKeyEvent(event);
		return ret;
	}
}
