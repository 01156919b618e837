/*
 * Builds one recommendation page of nine tiles from a location list that the three-argument
 * constructor takes from DataCenter's recommend pages by index. init inflates the layout and gives
 * each Square click and focus listeners, and initData loads each location's image into the tile
 * named by its 1-based number. A click plays a sound, checks the network, finds every location
 * whose number matches the tile and passes it to goActivity, which turns the content into a typed
 * model and starts the matching activity. setFocusNext, getFocusIndex and setFocusAtIndex link the
 * edge tiles to the GalleryTab's four slots for D-pad up and down.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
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

public class PageGame extends PageBase {
	/**
	 * Every log message is prefixed with the class name and a trailing space.
	 */
	private final String TAG = PageGame.class.getSimpleName() + " ";
	private Gson gson;
	private ISpecialItemClickCallBack sicCallback;
	private Square square[];
	/**
	 * Target scale for each tile index during the focus animation: tile index 3 grows to 1.09,
	 * every other tile to 1.15.
	 */
	private final float[] multiple = { 1.15f, 1.15f, 1.15f, 1.09f, 1.15f,
			1.15f, 1.15f, 1.15f, 1.15f };
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private static final long DUR_ANIMATION = 300;
	private ArrayList<RecommendLocation> locationList;
	private Context mContext;
	/**
	 * Nine tiles, matching the layout ids item_1 to item_9 looked up in initSquare.
	 */
	private static final int ITEM_NUM = 9;
	private ImageView[] appImag;// 应用图片
	private MarqueeText[] appText;// 应用名称
	private LinearLayout[] appll;// 名称容器
	/**
	 * Assigned only in the three-argument constructor, as are sicCallback and locationList;
	 * clickTo and initData read locationList.
	 */
	SoundClickUtil soundClickUtil;

	/**
	 * Both layout constructors only set gson and mContext before init, so no location list or
	 * click sound is set up on these paths.
	 */
	public PageGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		gson = new Gson();
		mContext = context;
		this.init();
	}

	public PageGame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		gson = new Gson();
		mContext = context;
		this.init();
	}

	/**
	 * i selects a page from DataCenter's recommend page list, and the cast assumes getRecPoss
	 * holds an ArrayList of RecommendLocation.
	 */
	public PageGame(Context context, ISpecialItemClickCallBack sicCallback,
			int i) {
		super(context);
		gson = new Gson();
		soundClickUtil = new SoundClickUtil(context);
		this.sicCallback = sicCallback;
		mContext = context;
		locationList = (ArrayList<RecommendLocation>) ((RecommendPage) DataCenter
				.getInstance().getRecommendPage().get(i)).getRecPoss();
		this.init();
	}

	/**
	 * position is the 1-based tile number, because setOnClick passes i + 1. Example: clicking
	 * square[4] gives 5, so every location with getNumber() == 5 is passed to goActivity using its
	 * list index. The loop does not stop at the first match.
	 */
	private void clickTo(int position) {
		if (!DataCenter.getInstance().isNetConnected()) {
			CustomerToast.showToast(mContext, "网络连接失败");
		} else {
			// Stays true when no location carries this tile number, which shows the item_offline
			// toast.
			boolean noContent = true;
			for (int i = 0; i < locationList.size(); i++) {
				if (locationList.get(i).getNumber() == (position)) {
					noContent = false;
					goActivity(locationList.get(i).getContentType(), i);
				}
			}
			if (noContent)
				CustomerToast
						.showToast(mContext, mContext.getResources()
								.getString(R.string.item_offline));
		}

	}

	/**
	 * 根据数据类型跳转
	 * 
	 * @param type
	 *            数据类型：1：栏目；2：功能；3：应用；5：网页
	 * @param position
	 *            int 的位置，用于找到locationList中item对应的数据
	 */
	private void goActivity(int type, int position) {
		// Shown for a null model or an unknown type; in case 1 the toast is followed by break, so
		// nothing is logged.
		String itemOffLine = mContext.getResources().getString(
				R.string.item_offline);
		Intent intent;
		switch (type) {
		case 1:
			// Content is serialized to JSON and parsed back to turn the generic content object
			// into a typed Column; the same round trip is used for Fun and AmtApplication.
			Column column = gson
					.fromJson(gson.toJson(locationList.get(position)
							.getContent()), Column.class);
			if (column == null) {
				CustomerToast.showToast(mContext, itemOffLine);
				break;
			}
			// Only columns whose type string equals the App entity class name open the column app
			// wall; any other column type is only logged.
			if (column.getColumnsType().equals(
					"com.quatetor.appManagement.entity.App")) {
				intent = new Intent(mContext, AppWallColumnActivity.class);
				intent.putExtra("cloumnId", column.getId());
				intent.putExtra("idType", 1);
				intent.putExtra("name", column.getName());
				intent.putExtra("bgimgurl", column.getHttpBgImgUrl());
				mContext.startActivity(intent);
			}
			LogUtil.d(TAG + "goActivity cloumnId==" + column.getId()
					+ " column=" + column.toString());
			LogUtil.d(TAG + "idType==1");
			LogUtil.d(TAG + "name==" + column.getName());
			break;
		case 2:
			// Same pattern as columns, but idType 2 and the category ids and filter condition's
			// unique id are added as extras.
			Fun fun = gson.fromJson(gson.toJson(locationList.get(position)
					.getContent()), Fun.class);
			if (fun == null) {
				CustomerToast.showToast(mContext, itemOffLine);
			} else {
				if (fun.getFunType().equals(
						"com.quatetor.appManagement.entity.App")) {
					intent = new Intent(mContext, AppWallFunActivity.class);
					intent.putExtra("cloumnId", fun.getId());
					intent.putExtra("idType", 2);
					intent.putExtra("name", fun.getName());
					intent.putExtra("firstCategoryId",
							fun.getFirstCategoryId());
					intent.putExtra("secondCategoryId",
							fun.getSecondCategoryId());
					intent.putExtra("funCondition", fun.getFunFilterCondition()
							.getUniqueId());
					mContext.startActivity(intent);
				}
				LogUtil.d(TAG + "goActivity cloumnId==" + fun.getId());
				LogUtil.d(TAG + "idType==2");
				LogUtil.d(TAG + "name==" + fun.getName());
			}
			break;
		case 3:
			AmtApplication app = gson.fromJson(gson
					.toJson(locationList.get(position).getContent()),
					AmtApplication.class);
			if (app == null) {
				CustomerToast.showToast(mContext, itemOffLine);
			} else {
				// DetailActivity is started with no extras, so the chosen application is handed
				// over through the DataCenter singleton.
				DataCenter.getInstance().setmAmtApplication(app);
				LogUtil.d(TAG + "goActivity appId==" + app.getId());
				mContext.startActivity(new Intent(mContext,
						DetailActivity.class));
			}
			break;
		case 5:
			// For web content the address comes from getWebOrPackage, not from getContent.
			String url = locationList.get(position).getWebOrPackage();
			try {
				// 仅校验网址格式
				new URL(url);
			} catch (MalformedURLException e) {
				// A malformed address shows a toast and returns before any activity is started.
				e.printStackTrace();
				LogUtil.e(TAG + " 跳转到网页网址生成异常");
				CustomerToast.showToast(mContext, "非法网址");
				return;
			}
			LogUtil.d(TAG + "goActivity  跳转网页，url=" + url);
			Intent webIntent = new Intent(mContext, WebViewActivity.class);
			webIntent.putExtra("weburl", url);
			mContext.startActivity(webIntent);
			break;
		// Handles type 4 and any other type not listed above.
		default:
			// 无可用数据，
			CustomerToast.showToast(mContext, itemOffLine);
			LogUtil.e(TAG + " PageApp no type adapt,goes default");
			break;
		}
	}

	public void init() {
		// Inflating into this view must come before initSquare, because initSquare finds the tiles
		// by id inside the inflated layout.
		LayoutInflater.from(mContext).inflate(R.layout.page_game, this);
		initSquare();
	}

	@Override
	public void setFocusNext(final GalleryTab tab) {
		for (int i = 0; i < ITEM_NUM; i++) {
			final int k = i;
			square[i].setOnKeySquareListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Tiles 2, 4, 5 and 8 pass DPAD_DOWN to the tab and tiles 0, 3 and 6 pass
					// DPAD_UP. Both the press and the release are forwarded so the tab sees a
					// complete key event.
					if (k == 2 || k == 4 || k == 5 || k == 8) {
						if (square[k].isCurrentFocusView()) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
									&& event.getAction() == KeyEvent.ACTION_DOWN) {
								tab.onKeyDown(keyCode, event);

							} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
									&& event.getAction() == KeyEvent.ACTION_UP) {
								tab.onKeyUp(keyCode, event);
							}
						}
					} else if (k == 0 || k == 3 || k == 6) {
						if (square[k].isCurrentFocusView()) {
							if (keyCode == KeyEvent.KEYCODE_DPAD_UP
									&& event.getAction() == KeyEvent.ACTION_DOWN) {

								tab.onKeyDown(keyCode, event);
							} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
									&& event.getAction() == KeyEvent.ACTION_UP) {

								tab.onKeyUp(keyCode, event);
							}
						}
					}
					// Returning false lets the square go on handling the key itself, such as
					// normal focus movement.
					return false;
				}
			});
		}
	}

	@Override
	public int getFocusIndex() {
		// Turns the focused tile into tab slot 1 to 4, or -1 when nothing is focused or the tile
		// has no slot. There is no break, so the last focused match wins. Tile 3 meets the slot-2
		// test first.
		int index = -1;
		for (int i = 0; i < ITEM_NUM; i++) {
			if (square[i].isCurrentFocusView()) {
				if (i == 0 || i == 2) {
					index = 1;
				} else if (i == 4 || i == 3) {
					index = 2;
				} else if (i == 5 || i == 3) {
					index = 3;
				} else if (i == 6 || i == 8) {
					index = 4;
				} else {
					index = -1;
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
		// true focuses tiles 2, 4, 5 and 8, the ones that pass DPAD_DOWN on; false focuses tiles
		// 0, 3 and 6, the ones that pass DPAD_UP on.
		if (bNeedSetFocus) {
			switch (index) {
			case 1:
				square[2].setFocus();
				break;
			case 2:
				square[4].setFocus();
				break;
			case 3:
				square[5].setFocus();
				break;
			case 4:
				square[8].setFocus();
				break;
			default:
				break;
			}
		} else {
			switch (index) {
			case 1:
				square[0].setFocus();
				break;
			case 2:
				square[3].setFocus();
				break;
			case 3:
				square[3].setFocus();
				break;
			case 4:
				square[6].setFocus();
				break;
			default:
				break;
			}
		}
	}

	private void initSquare() {
		// Array index i holds item_(i+1), which lines up with the 1-based location numbers used by
		// clickTo and initData.
		square = new Square[ITEM_NUM];
		square[0] = (Square) findViewById(R.id.item_1);
		square[1] = (Square) findViewById(R.id.item_2);
		square[2] = (Square) findViewById(R.id.item_3);
		square[3] = (Square) findViewById(R.id.item_4);
		square[4] = (Square) findViewById(R.id.item_5);
		square[5] = (Square) findViewById(R.id.item_6);
		square[6] = (Square) findViewById(R.id.item_7);
		square[7] = (Square) findViewById(R.id.item_8);
		square[8] = (Square) findViewById(R.id.item_9);

		for (int i = 0; i < ITEM_NUM; i++) {
			setOnClick(i);
			setOnFocus(i);
		}
	}

	public void initData() {
		// Looks only at the first nine locations. Each location number is turned into an array
		// index, and numbers outside 1 to 9 are skipped. Example: number 9 goes to square[8],
		// while number 0 gives -1 and loads nothing.
		for (int i = 0; i < ITEM_NUM && i < locationList.size(); i++) {
			int num = locationList.get(i).getNumber() - 1;
			if (!(num < 0 || num >= ITEM_NUM))
				ImageLoader.getInstance().displayImage(
						locationList.get(i).getHttpImageUrl(),
						square[num].getImageView(),
						DisplayImageOptionUtil.getInstance()
								.getNormalRoundOptions(true, true, mContext));
		}

	}

	private void setOnClick(final int i) {
		square[i].setOnClickSquareListener(new OnClickListener() {
			public void onClick(View view) {
				soundClickUtil.startSound();
				// Turns the 0-based array index into the 1-based tile number that clickTo matches.
				clickTo(i + 1);
			}
		});
	}

	private void setOnFocus(final int pos) {
		square[pos].setOnFocusSquareChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showOnFocusAnimation(square[pos], multiple[pos]);
				} else {
					showLooseFocusAinimation(square[pos], multiple[pos]);
				}
			}
		});
	}

	private void showOnFocusAnimation(RelativeLayout frameLayout,
			float multiple) {
		// bringToFront makes the tile as it grows draw over its neighbours instead of under them.
		frameLayout.bringToFront();
		// Scales both axes from 1.0 to the tile's factor over 300 ms. animEffect is shared, so
		// setAttributs must be called before each createAnimation.
		animEffect.setAttributs(1.0F, multiple, 1.0F, multiple, DUR_ANIMATION);
		Animation localAnimation = animEffect.createAnimation();
		frameLayout.startAnimation(localAnimation);
	}

	/**
	 * Get loss of focus topic animation
	 **/
	private void showLooseFocusAinimation(RelativeLayout frameLayout,
			float multiple) {
		// Reverses the focus animation, shrinking from the factor back to 1.0 over the same 300
		// ms.
		animEffect.setAttributs(multiple, 1.0F, multiple, 1.0F, DUR_ANIMATION);
		frameLayout.startAnimation(animEffect.createAnimation());
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key dispatch and the key handlers below only delegate to PageBase.
		boolean flag = super.dispatchKeyEvent(event);
		return flag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
}
