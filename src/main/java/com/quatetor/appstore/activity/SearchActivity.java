/*
 * Runs the app store's search screen, which is driven by a remote control. The user builds a query
 * with a keypad grid laid out like a phone keypad, with hot-word shortcuts, and with backspace and
 * clear keys. Keypad edits go through the StringBuffer sb, are mirrored in str and are shown in
 * the EditText. Every text change is debounced for 800 ms and then calls getSearchResult with
 * TYPE_ALL. A page-1 response rebuilds the category list (search_leixing) and the poster wall, and
 * later pages are appended when the wall asks for more while hasNextPage holds. Choosing a
 * category searches again with its type after 500 ms, and onStart/onStop open and push an "A006"
 * tracking record.
 */
package com.quatetor.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.adapter.LeixingAdapter;
import com.quatetor.appstore.adapter.LetterAdapter;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.HotWordJson;
import com.quatetor.appstore.model.SearchAppJson;
import com.quatetor.appstore.model.SearchResult;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.model.SearchNode;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.AlertDialogUtil.DialogBtnOnClickListener;
import com.quatetor.appstore.view.AlertDialogUtil.DialogContent;
import com.quatetor.appstore.view.AlertDialogUtil.DialogMessage;
import com.quatetor.appstore.view.SearchResultItemView;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.view.post.Listener.ItemOnClickListener;
import com.quatetor.appstore.view.post.Listener.ItemOnFocuesChangeListener;
import com.quatetor.appstore.view.post.Listener.ItemViewListener;
import com.quatetor.appstore.view.post.Listener.PosteDateListener;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.view.post.PostSetting;
import com.quatetor.appstore.view.post.PostWallView;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.MarqueeText;
import com.quatetor.appstore.widgets.MyGridView;
import com.quatetor.appstore.widgets.MyListView;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SearchActivity extends BaseActivity {

	ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private EditText search;
	private MyListView search_leixing;
	private MyGridView letter_grid;
	private RelativeLayout[] result_rl;
	List<String> letterList;
	String[] letterArray = new String[9];
	/**
	 * Holds the keypad query. Keypad and hot-word edits change sb, copy it into str and call
	 * search.setText, which fires the TextWatcher and schedules a search.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * The latest EditText contents, captured in afterTextChanged. Searches, paging and the onStop
	 * tracking record read this value, not str.
	 */
	private String editString = "";
	private PostWallView resultPostWall;
	/**
	 * Page size sent to the server with every search request.
	 */
	private int pageCount = 60;
	private String searchType = TYPE_ALL;
	private static final String TYPE_ALL = "all";
	private int pageNo = 1;
	private List<AmtApplication> searchAppList = new ArrayList<AmtApplication>();
	private LeixingAdapter leixingAdapter;
	private List<SearchResult> leixingList;
	/**
	 * Row of the selected category in search_leixing. It drives the adapter highlight and the
	 * focus restore.
	 */
	private int leixingPosition = 0;
	private ImageView rootView;
	private PostSetting postSetting;
	private RelativeLayout search_null;
	/**
	 * 1-based page for the next load. It is reset to 1 for a new search, set to 2 after page 1
	 * succeeds and incremented after each later page.
	 */
	private int nextDataReqPage = 1;
	private HotWordJson hotWord;
	/**
	 * Hot words the user clicked, joined with "&" by addTrack and pushed in onStop.
	 */
	private String hotSearchTrack = "";
	/**
	 * Handle of the latest search request. It is cancelled before a newer search, when the loading
	 * dialog is cancelled, and in onDestroy.
	 */
	private RequestHandle requestHandler;
	/**
	 * True from sending a non-empty search until one of its callbacks runs. getSearchRunnable
	 * skips its request while it is set.
	 */
	private boolean dataLoading = false;
	/**
	 * Set by the category list's key listener when the last key pressed there was DPAD_RIGHT. The
	 * next page-1 result then sends focus back to the category list.
	 */
	private boolean isTagChange = false;
	private Button btnChangeHot;

	private View contentView;
	private PopupWindow popupWindow;
	private TextView tv_center;
	private TextView tv_left;
	private TextView tv_right;
	private TextView tv_top;
	private TextView tv_bottom;
	private Bitmap mBgBitmap = null;
	/**
	 * Copied from the last response, and the only gate on loading further pages in
	 * posteDateListener.
	 */
	private boolean hasNextPage;
	private boolean isOutJump = false;// 是否是直接进入二级页面
	SoundClickUtil soundClickUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		soundClickUtil = new SoundClickUtil(this);
		// The order matters: letterList must exist before letterShow builds its adapter, and the
		// views must be bound before resultShow, letterShow and hotWordShow use them.
		initLetterString();
		findViewById();
		resultShow();
		letterShow();
		// A missing extra yields -1, so only a positive jumpId marks an external entry.
		isOutJump = getIntent().getIntExtra("jumpId", -1) > 0;
		hotWordShow();
	}

	/**
	 * Inflates a new popup for each key press and fills its five labels for grid position pos
	 * through initDatas. The popup is a 140dp square, scaled by CommonUtil.sizeAdapt, and is shown
	 * 10dp up and left of the key so it covers the key. The key itself is hidden until the popup
	 * is dismissed.
	 */
	private void showLetterPopupWindow(final View letterView, int pos) {
		contentView = LayoutInflater.from(this).inflate(
				R.layout.view_search_popwindow, null);
		initPopViews();
		initDatas(pos);
		// 得到popwindow实例化对象
		popupWindow = new PopupWindow(contentView,
				CommonUtil.sizeAdapt(dip2px(this, 140), this),
				CommonUtil.sizeAdapt(dip2px(this, 140), this));
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				android.R.color.transparent)); // 设置背景透明
		// The popup must be focusable so that D-pad keys reach the key listener on contentView,
		// not the grid behind it.
		popupWindow.setFocusable(true);

		popupWindow.setContentView(contentView);
		popupWindow.setAnimationStyle(R.style.pop_anim_style);

		// 相对于屏幕的位置
		int[] screen_pos = new int[2];
		letterView.getLocationOnScreen(screen_pos);

		popupWindow.showAtLocation(letterView, Gravity.NO_GRAVITY, screen_pos[0]
				- CommonUtil.sizeAdapt(dip2px(this, 10), this), screen_pos[1]
				- CommonUtil.sizeAdapt(dip2px(this, 10), this));
		// The key is hidden while the popup covers it, and the dismiss listener makes it visible
		// again.
		letterView.setVisibility(View.GONE);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
					mBgBitmap.recycle();
					mBgBitmap = null;
				}

				letterView.setVisibility(View.VISIBLE);
			}
		});

		contentView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				String getStr = "";
				Log.i("tag", "SearchActivity onkey " + keyCode);
				// Only ACTION_DOWN is handled, so one press adds one character even though an
				// ACTION_UP also arrives.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					// The centre key picks the digit, and the four directions pick the letters
					// placed around it by setPopParams.
					case KeyEvent.KEYCODE_DPAD_CENTER:
						contentView
								.setBackgroundResource(R.drawable.search_letter_center);

						getStr = tv_center.getText().toString();

						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						contentView
								.setBackgroundResource(R.drawable.search_letter_right);
						getStr = tv_right.getText().toString();
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						contentView
								.setBackgroundResource(R.drawable.search_letter_left);
						getStr = tv_left.getText().toString();
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						contentView
								.setBackgroundResource(R.drawable.search_letter_up);
						getStr = tv_top.getText().toString();
						break;
					// Only keys "2" and "9" have a fourth letter. For keys "3" to "8" the bottom
					// label is empty, so DOWN returns early: nothing is appended and the popup
					// stays open.
					case KeyEvent.KEYCODE_DPAD_DOWN:
						getStr = tv_bottom.getText().toString();
						if (!TextUtils.isEmpty(getStr)) {
							contentView
									.setBackgroundResource(R.drawable.search_letter_down);
						} else {
							return false;
						}
						break;
					// Any other key still reaches sendUpdateMsg with an empty string, which closes
					// the popup and appends nothing.
					default:
						break;
					}
					Log.i("tag", "getStr=" + getStr);
					sendUpdateMsg(getStr);

				}

				return false;
			}
		});

	}

	/**
	 * Dismisses the popup first, so it also closes when the input is rejected. The length check
	 * runs on str before the append, so the query can reach 10 characters: with 9 characters the
	 * append gives 10, and the next attempt shows the toast.
	 */
	private void sendUpdateMsg(String getMsg) {
		// 关闭弹窗
		popHandler.sendEmptyMessage(0);
		if (str.length() > 9) {
			CustomerToast.showToast(this, "输入过长,请删除一些");
			return;
		}

		// Appending to sb and copying it into str keeps both in step. setText then fires
		// afterTextChanged, which schedules the search.
		sb.append(getMsg);
		str = sb.toString();
		search.setText(str);// 显示

	}

	private void initPopViews() {
		tv_center = (TextView) contentView.findViewById(R.id.tv_center);
		tv_left = (TextView) contentView.findViewById(R.id.tv_left);
		tv_right = (TextView) contentView.findViewById(R.id.tv_right);
		tv_top = (TextView) contentView.findViewById(R.id.tv_top);
		tv_bottom = (TextView) contentView.findViewById(R.id.tv_bottom);

	}

	/**
	 * pos is the grid position and matches letterList indexes 1 to 8. Position 0, the "1" key, is
	 * handled in letterShow and never comes here, so the default case leaves the labels as
	 * inflated.
	 */
	private void initDatas(int pos) {

		switch (pos) {
		case 1:
			setPopParams("2", "A", "B", "C", "D");
			break;
		case 2:
			setPopParams("3", "E", "F", "G", "");
			break;
		case 3:
			setPopParams("4", "H", "I", "J", "");
			break;
		case 4:
			setPopParams("5", "K", "L", "M", "");
			break;
		case 5:
			setPopParams("6", "N", "O", "P", "");
			break;
		case 6:
			setPopParams("7", "Q", "R", "S", "");
			break;
		case 7:
			setPopParams("8", "T", "U", "V", "");
			break;
		case 8:
			setPopParams("9", "W", "X", "Y", "Z");
			break;

		default:
			break;
		}

	}

	/**
	 * Arguments are placed as centre, left, top, right, bottom. For the "2" key this gives left A,
	 * top B, right C and bottom D.
	 */
	private void setPopParams(String center, String left, String top,
			String right, String bottom) {
		tv_center.setText(center);
		tv_left.setText(left);
		tv_top.setText(top);
		tv_right.setText(right);
		tv_bottom.setText(bottom);
	}

	/**
	 * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
	 * which rounds positive values. Example: 10dp at density 1.33 gives 13.3 + 0.5 = 13.8, which
	 * truncates to 13.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float m = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * m + 0.5f);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (searchAppList.size() != 0) {

		}
	}

	private MarqueeText[] result;
	private int lastHotWordPos;

	/**
	 * Reads the hot words cached in DataCenter into four MarqueeText slots. All slots and the
	 * change button are hidden first and stay hidden when the list is null or empty. The first
	 * min(size, 4) words are shown, and lastHotWordPos ends on the index of the last word shown,
	 * which is where changeHotWords continues.
	 */
	@SuppressLint("NewApi")
	private void hotWordShow() {
		hotWord = DataCenter.getInstance().getHotWord();
		result = new MarqueeText[4];
		result_rl = new RelativeLayout[4];
		result[0] = (MarqueeText) findViewById(R.id.result2);
		result[1] = (MarqueeText) findViewById(R.id.result3);
		result[2] = (MarqueeText) findViewById(R.id.result4);
		result[3] = (MarqueeText) findViewById(R.id.result5);

		result_rl[0] = (RelativeLayout) findViewById(R.id.result2_rl);
		result_rl[1] = (RelativeLayout) findViewById(R.id.result3_rl);
		result_rl[2] = (RelativeLayout) findViewById(R.id.result4_rl);
		result_rl[3] = (RelativeLayout) findViewById(R.id.result5_rl);

		btnChangeHot.setVisibility(View.INVISIBLE);

		result_rl[0].setVisibility(View.INVISIBLE);
		result_rl[1].setVisibility(View.INVISIBLE);
		result_rl[2].setVisibility(View.INVISIBLE);
		result_rl[3].setVisibility(View.INVISIBLE);
		if (hotWord == null || hotWord.getHotWordS() == null
				|| hotWord.getHotWordS().size() <= 0) {
			return;
		}
		btnChangeHot.setVisibility(View.VISIBLE);
		for (int i = 0; i < hotWord.getHotWordS().size() && i < 4; i++) {
			lastHotWordPos = i;
			result_rl[i].setVisibility(View.VISIBLE);
			result[i].setText(hotWord.getHotWordS().get(i).trim());

			result_rl[i].setOnFocusChangeListener(new MyonFocus());
			// Trimmed text of up to 4 characters is centred. Exactly 5 characters are centred only
			// when the byte count equals the character count. Anything longer is left-aligned and
			// scrolls on focus through MyonFocus.
			if (result[i].getText().toString().length() <= 4) {
				result[i].setGravity(Gravity.CENTER);
			} else {
				String str = result[i].getText().toString();
				if (str.length() == 5) {
					if (str.getBytes().length == str.length()) {
						result[i].setGravity(Gravity.CENTER);
					} else {
						result[i].setGravity(Gravity.CENTER_VERTICAL);
					}
				} else {
					result[i].setGravity(Gravity.CENTER_VERTICAL);
				}

			}

		}

	}

	/**
	 * Does anything only when there are more than 4 words. It fills the four slots with the words
	 * after lastHotWordPos, wrapping to 0. Example: with 6 words and lastHotWordPos 3, it shows
	 * words 4, 5, 0 and 1.
	 */
	private void changeHotWords() {
		if (hotWord == null || hotWord.getHotWordS() == null) {
			return;
		}
		List<String> hotlist = hotWord.getHotWordS();
		int total = hotlist.size();
		if (total > 4) {
			for (int i = 0; i < 4; i++) {
				lastHotWordPos = lastHotWordPos + 1;
				if (lastHotWordPos >= hotlist.size()) {
					lastHotWordPos = 0;
				}
				String hot = hotlist.get(lastHotWordPos);
				if (TextUtils.isEmpty(hot)
						|| TextUtils.isEmpty(hot.trim())) {
					// A blank word is skipped by retrying the same slot with the next word, so
					// every slot ends up holding a non-blank word.
					i = i - 1;
					continue;
				}
				result_rl[i].setVisibility(View.VISIBLE);
				result[i].setText(hot.trim());
				if (hot.length() <= 4) {
					result[i].setGravity(Gravity.CENTER);
				} else {
					if (hot.length() == 5) {
						if (hot.getBytes().length == hot.length()) {
							result[i].setGravity(Gravity.CENTER);
						} else {
							result[i].setGravity(Gravity.CENTER_VERTICAL);
						}
					} else {
						result[i].setGravity(Gravity.CENTER_VERTICAL);
					}

				}
			}
		}

	}

	/**
	 * Dispatches on the clicked view's id. A hot word replaces the whole query and is recorded by
	 * addTrack. left_clean removes the last character, search_0 appends "0" under the same
	 * 10-character limit as sendUpdateMsg, and btn_delete clears the query. Every change ends in
	 * search.setText, which triggers the debounced search.
	 */
	public void hotWordClick(View v) {
		switch (v.getId()) {
		case R.id.result2_rl:
			sb.delete(0, sb.length());
			sb.append(result[0].getText().toString());
			str = sb.toString();
			search.setText(sb);
			addTrack(sb + "");
			break;
		case R.id.result3_rl:
			sb.delete(0, sb.length());
			sb.append(result[1].getText().toString());
			str = sb.toString();
			search.setText(sb);
			addTrack(sb + "");
			break;
		case R.id.result4_rl:
			sb.delete(0, sb.length());
			sb.append(result[2].getText().toString());
			str = sb.toString();
			search.setText(sb);
			addTrack(sb + "");
			break;
		case R.id.result5_rl:

			sb.delete(0, sb.length());
			sb.append(result[3].getText().toString());
			str = sb.toString();
			search.setText(sb);
			addTrack(sb + "");
			break;
		case R.id.left_clean_rl:
			if (sb.length() != 0) {
				sb.deleteCharAt(sb.length() - 1);
				Log.i("tag", sb.toString());
				str = sb.toString();
				search.setText(str);
			}

			break;
		case R.id.search_0_rl:
			if (str.length() > 9) {
				CustomerToast.showToast(this, "输入过长,请删除一些");
				return;
			}
			sb.append("0");
			str = sb.toString();
			search.setText(str);
			break;
		case R.id.btn_delete_rl:
			if (sb.length() != 0) {
				sb.delete(0, sb.length());// 清空输入
				str = sb.toString();// 转string
				search.setText(str);// 显示
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Arguments of the most recent getSearchResult call. lastReqType starts as "none" so that the
	 * first category selection is never taken as a repeat.
	 */
	private String lastReqStr;
	private String lastReqType = "none";

	/**
	 * Posted after a category is selected. It returns without a request when str and searchType
	 * equal the last request's keyword and type, or while a load is running. Otherwise it restarts
	 * at page 1 with flag "false", whereas text-driven searches send "true".
	 */
	private Runnable getSearchRunnable = new Runnable() {

		@Override
		public void run() {
			if(str!=null && str.equals(lastReqStr) && searchType.equals(lastReqType)){
				Log.e("tag", "getSearchResult returned by the same to last str=" + str + "  lastReqType="+lastReqType);
				return;
			}
			if (!dataLoading) {
				nextDataReqPage = 1;
				getSearchResult(editString, searchType, 1, "false");
			}
		}
	};
	/**
	 * On success it redraws the hot words from DataCenter. On error it shows a toast chosen by
	 * ServerUtil's fail code, and it shows a network error on failure.
	 */
	private IHttpCallback<List<String>> httpCallbackHotWord = new IHttpCallback<List<String>>() {

		@Override
		public void onSuccess(List<String> obj) {
			hotWordShow();
		}

		@Override
		public void onError(int failCode) {

			switch (failCode) {
			case ServerUtil.CODE_FAIL:
				CustomerToast.showToast(SearchActivity.this, "获取热词失败");
				break;
			case ServerUtil.CODE_FAIL_ILLEGAL:
				CustomerToast.showToast(SearchActivity.this, "非法请求");
				break;
			default:
				break;
			}
		}

		@Override
		public void onFailed(int failCode, Throwable code, String msg) {
			CustomerToast.showToast(context,
					context.getResources().getString(R.string.servernet_error),
					Toast.LENGTH_LONG);
		}
	};

	private int index = 0;
	boolean isLastItem = false;
	/**
	 * Mirror of sb used for the 9-character check and the repeat-request check. The search itself
	 * reads editString.
	 */
	private String str = "";
	private boolean isNext = false;

	/**
	 * Message 0 closes the letter popup. The handler is created with the activity on the UI
	 * thread, so the 100 ms sleep holds the pressed-direction background on screen before the
	 * dismissal.
	 */
	Handler popHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (popupWindow != null) {
					// 图片复位延时
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					popupWindow.dismiss();
				}

			}
		}

	};

	Runnable run = new Runnable() {
		@Override
		public void run() {
			try {
				Thread.sleep(50);
				handler.sendEmptyMessage(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	// 按关键字和分类请求搜索结果，页码从1开始
	private void getSearchResult(String str, final String type,
			final int paramPage, String flag) {
		// Converts the 1-based paramPage into the server's 0-based page: page 1 is sent as "0" and
		// page 3 as "2". A page-1 response replaces searchAppList and rebuilds the categories, and
		// later pages append. ImageLoader is paused while the request runs, and each of the three
		// callbacks resumes it.
		isFromServer = true;
		lastReqStr = str;
		lastReqType = type;
		final int page = paramPage;
		Log.d("tag", "getSearchResult str=" + str + " page=" + page
				+ " nextDataReqPage=" + nextDataReqPage + " flag=" + flag + "  type="+type);
		// An empty keyword sends no request. The lists are cleared, the poster wall is hidden by
		// refreshResultDatas because the list is empty, and the category list and the no-data view
		// are hidden.
		if (str.equals("")) {
			if(leixingList!=null) {
				leixingList.clear();
			}
			if (searchAppList != null) {
				searchAppList.clear();
			}
			if (leixingAdapter != null) {
				leixingAdapter.setPosition(leixingPosition);
				leixingAdapter.notifyDataSetChanged();
			}
			refreshResultDatas(false, 0);
			search_leixing.setVisibility(View.INVISIBLE);
			search_null.setVisibility(View.GONE);
		} else {

			// Cancels the previous request before a new one starts, so that pages from an old
			// keyword are not mixed into the new results.
			if (requestHandler != null) {
				requestHandler.cancel(true);
			}

			getCurrentFocus();
			// Cancelling the loading dialog aborts the request held in requestHandler at that
			// moment.
			showLoadingDialog(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelRequestByInterrup(requestHandler);
				}
			});

			dataLoading = true;
			String requestPage = Integer.toString(0 + paramPage - 1);
			String totlal = Integer.toString(pageCount);

			// 暂停加载图片
			ImageLoader.getInstance().pause();
			IHttpCallback<SearchAppJson> httpCallback = new IHttpCallback<SearchAppJson>() {
				@Override
				public void onSuccess( SearchAppJson groupJsonobj) {
					// 恢复加载图片
					ImageLoader.getInstance().resume();
					disMissLoadingDialog();
					dataLoading = false;
					// A null response clears the loading state but leaves the lists and totalCount
					// unchanged.
					if (null == groupJsonobj)
						return;
					hasNextPage = groupJsonobj.isHasNextPage();
					LogUtil.i("AmtAppStore", "getSearchResult page=: "
							+ page);
					if (page == 1) {
						searchAppList = groupJsonobj.getAppList();
						List<Map<String, String>> integerList = groupJsonobj
								.getResultCount();
						// Rebuilds the categories. Entry 0 is a summary entry of type TYPE_ALL
						// whose total is the sum of every "totle", and each map adds name, type
						// and totle. Example: types a=12 and b=3 give a summary of 15. totalCount
						// becomes 3 for type b, or 15 for TYPE_ALL. A missing or non-numeric
						// "totle" makes Integer.parseInt throw.
						if (integerList != null) {
							leixingList = new ArrayList<SearchResult>();
							SearchResult sr = new SearchResult();
							sr.setName("全部");
							leixingList.add(sr);
							int count = 0;
							for (int i = 0; i < integerList.size(); i++) {
								Map<String, String> map = integerList.get(i);
								SearchResult result = new SearchResult();
								String name = map.get("name");
								int totle = Integer.parseInt(map.get("totle"));
								String type2 = map.get("type");
								count = count + totle;
								result.setName(name.trim());
								result.setType(type2);
								result.setTotle(totle);
								// If no entry matches the requested type and the type is not
								// TYPE_ALL, totalCount keeps its previous value.
								if(type.equals(type2)) {
									totalCount = totle;// 已一级分类
								}

								LogUtil.d("getSearchResult " + type + " "+ type2 +" "+totle);
								
								 leixingList.add(result);
							}
							sr.setTotle(count);// 全部
							sr.setType(TYPE_ALL);// 全部--一级分类切换时获取使用
							if(type.equals(TYPE_ALL)) {
								totalCount = count;// 全部
							}
							
							LogUtil.d("getSearchResult " + groupJsonobj + " "+ totalCount +" "+count);
							leixingList.set(0, sr);
							leixingAdapter = new LeixingAdapter(SearchActivity.this,
									leixingList);
							search_leixing.setAdapter(leixingAdapter);
							search_leixing.setVisibility(View.VISIBLE);
						} else {
							LogUtil.d("getSearchResult integerList is null");
						}

						// Runs ahead of other queued work, so the category list takes focus and
						// leixingPosition returns to the summary row before later posts run.
						if(isTagChange) {
							handler.postAtFrontOfQueue(new Runnable() {
								@Override
								public void run() {
									leixingPosition = 0;// 将一级分类固定到全部
									search_leixing.requestFocus();
								}
							});
						}

						search_null.setVisibility(View.GONE);
						// An empty page 1 shows the no-data view, and refreshResultDatas then
						// hides the wall.
						if (searchAppList.size() == 0) {
							search_null.setVisibility(View.VISIBLE);
						}

						nextDataReqPage = 2;
						refreshResultDatas(true, totalCount);
					} else {
						// Later pages reuse the totalCount from the last page-1 response or
						// category selection.
						searchAppList.addAll(groupJsonobj.getAppList());
						nextDataReqPage = nextDataReqPage + 1;// 下一页自加1
						refreshResultDatas(false, totalCount);
					}
				}

				@Override
				public void onError(int failCode) {
					disMissLoadingDialog();
					// 恢复加载图片
					ImageLoader.getInstance().resume();
					dataLoading = false;
					CustomerToast.showToast(activity,
							getStringResourse(R.string.servernet_error));
				}

				@Override
				public void onFailed(int failCode, Throwable code, String msg) {
					disMissLoadingDialog();
					// 恢复加载图片
					ImageLoader.getInstance().resume();
					dataLoading = false;
					CustomerToast.showToast(activity,
							getStringResourse(R.string.servernet_error));
				}
			};
			requestHandler = ServerUtil.getappSearch(str, requestPage, totlal,
					type, flag, httpCallback);
		}
	}

	private int totalCount;

	/**
	 * Copies searchAppList into a new list of type Object for the wall. isNeedinit is true only
	 * for page-1 results, so the wall starts over then and keeps its place when a later page is
	 * appended. An empty list hides the wall.
	 */
	private void refreshResultDatas(boolean isNeedinit, int totalCount) {

		List<Object> items = new ArrayList<Object>();
		items.addAll(searchAppList);
		if (items != null && items.size() > 0) {
			resultPostWall.setVisibility(View.VISIBLE);
			resultPostWall.refreshAllData(items, totalCount, isNeedinit);

		} else {
			resultPostWall.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Runs the delayed search runnables. Message 2 restarts a TYPE_ALL search at page 1, and
	 * onDestroy removes everything queued here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

			} else if (msg.what == 2) {

				nextDataReqPage = 1;
				getSearchResult(editString, TYPE_ALL, nextDataReqPage, "true");
			} else if (msg.what == 3) {

			}
		}
	};

	/**
	 * Grid position 0 is the "1" key and appends directly under the 10-character limit. Every
	 * other position opens the letter popup for that position.
	 */
	private void letterShow() {
		letter_grid.setAdapter(new LetterAdapter(this, letterList));
		letter_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View contentView,
					int position, long id) {
				if (position == 0) {

					if (str.length() > 9) {
						CustomerToast.showToast(SearchActivity.this, "输入过长,请删除一些");
						return;
					}

					sb.append("1");
					str = sb.toString();
					search.setText(str);
				} else {
					showLetterPopupWindow(contentView, position);
				}
			}
		});
	}

	/**
	 * The debounced search for typed text. It always uses TYPE_ALL from page 1 with flag "true"
	 * and does not apply getSearchRunnable's repeat or loading checks.
	 */
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			nextDataReqPage = 1;
			getSearchResult(editString, TYPE_ALL, nextDataReqPage, "true");
		}
	};

	private void resultShow() {
		btnChangeHot.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						changeHotWords();
					}
				});

		search.addTextChangedListener(new TextWatcher() {

			// 当edittext中的文字改变时的回调
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				// 删除以前的handler
				if (delayRun != null) {
					// Removing the pending run before posting it again means only the last change
					// within 800 ms searches. Typing "A" and then "B" within 800 ms sends a single
					// request for "AB".
					handler.removeCallbacks(delayRun);
				}
				editString = s.toString();// 获取输入框的内容
				// 中文分类搜索
				searchType = TYPE_ALL;
				handler.postDelayed(delayRun, 800);
			}

		});

		search_leixing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
					}
				});

		// Selection moves with the D-pad. Each move updates the highlight, searchType and
		// totalCount from the chosen entry, then replaces any pending getSearchRunnable with a new
		// one posted for 500 ms, so fast scrolling sends one request.
		search_leixing.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						leixingPosition = pos;
						leixingAdapter.setPosition(leixingPosition);
						leixingAdapter.notifyDataSetChanged();
						searchType = leixingList.get(pos).getType();// 获取选中列表分类中分类类型
						if(getSearchRunnable!=null) {
							handler.removeCallbacks(getSearchRunnable);
						}
						totalCount = leixingList.get(pos).getTotle();// 获取选中列表分类中信息数目
						handler.postDelayed(getSearchRunnable, 500);
						Log.e("tag", "getSearchResult returned ----------->onItemSelected");
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
		// Returns false in every case, so the list still handles the key. The listener only
		// records whether it was DPAD_RIGHT.
		search_leixing.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
	            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
	            	isTagChange = true;
	            } else {
	            	isTagChange = false;
	            }
	       return false;

			}
		});
		
		search_leixing.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the list gains focus, it re-selects leixingPosition at the child's current
				// top offset. The selection is posted ahead of queued work so that it happens
				// before other pending runnables.
				if(hasFocus) {
					View view = null;
			        if (-1 < leixingPosition) {
			            view = search_leixing.getChildAt(leixingPosition);
			        } else {
			            view = search_leixing.getChildAt(0);
			            leixingPosition = 0;
			        }
			        final int top = view != null ? view.getTop() : 0;
			        
			        handler.postAtFrontOfQueue(new Runnable() {
			            @SuppressLint("NewApi")
						@Override
			            public void run() {
			            	search_leixing.setSelectionFromTop(leixingPosition, top);
			            }
			        });
				}
			}});
		
	}

	/**
	 * Binds the views and sets up the result poster wall. The item margins, paddings and page
	 * space come from dimension resources. The data, click, focus and key listeners defined below
	 * are attached, and each item view is created as a new SearchResultItemView.
	 */
	private void findViewById() {
		search = (EditText) findViewById(R.id.edittext_search);
		letter_grid = (MyGridView) findViewById(R.id.letter_grid);
		search_leixing = (MyListView) findViewById(R.id.search_leixing);
		search_null = (RelativeLayout) findViewById(R.id.rl_nodata);
		search_leixing.setVisibility(View.INVISIBLE);
		btnChangeHot = (Button) findViewById(R.id.result1_rl);

		resultPostWall = (PostWallView) findViewById(R.id.view_post_result);
		postSetting = new PostSetting(3, 2,
				R.drawable.selecter_square, true, null);
		postSetting.setVisibleRow(1f); // 可见行
		// 设置item与item之间的间距
		postSetting.setItemMargins((int) getResources().getDimension(
				R.dimen.m_35), 0, (int) getResources().getDimension(
						R.dimen.m_35), 0);
		// 设置海报列表的Padding
		postSetting.setPagePaddings(0, 0, 0, (int) getResources().getDimension(
				R.dimen.m10));
		// 设置分页的间隔
		postSetting.setPageSpace((int) getResources()
				.getDimension(R.dimen.m0));
		postSetting.setFristItemFocus(false); // 是否默认焦点
		postSetting.setFirstRowFocusUp(true); // 第一行焦点是否能往上
		postSetting.setItemOnKeyListener(itemOnKeyListener);
		postSetting.setPosteDateListener(posteDateListener);
		postSetting.setItemOnClickListener(postItemOnClickListener);
		postSetting.setItemOnFocusChangeListener(postItemOnFocuesChangeListener);
		postSetting.setItemViewListener(new ItemViewListener() {
			@Override
			public PostItemView getItemView() {
				return new SearchResultItemView(SearchActivity.this);
			}
		});

		resultPostWall.init(postSetting);
		resultPostWall.setVisibility(View.INVISIBLE);

	}

	/**
	 * Nine grid labels, each with its digit on the first line and its letters on the second.
	 * Indexes 1 to 8 match the cases in initDatas, and index 0 is the plain "1" key.
	 */
	private void initLetterString() {
		letterList = new ArrayList<String>();
		letterList.add("1");
		letterList.add("2\nA B C D");
		letterList.add("3\nE F G");
		letterList.add("4\nH I J");
		letterList.add("5\nK L M");
		letterList.add("6\nN O P");
		letterList.add("7\nQ R S");
		letterList.add("8\nT U V");
		letterList.add("9\nW X Y Z");
	}

	/**
	 * Marquee scrolling only on slots whose text hotWordShow did not centre. Text of 4 or fewer
	 * characters, or 5 characters with one byte each, returns early. Any other text scrolls while
	 * focused and stops on blur. The local str variables shadow the field, so the query is
	 * untouched.
	 */
	class MyonFocus implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			switch (v.getId()) {
			case R.id.result2_rl:
				String str = result[0].getText().toString();
				if (str.length() > 4) {
					if (str.length() == 5) {
						if (str.getBytes().length == str.length()) {
							return;
						}
					}
				} else {
					return;
				}
				if (hasFocus) {
					result[0].startScroll();
				} else {
					result[0].stopScroll();
				}
				break;

			case R.id.result3_rl:
				String str1 = result[1].getText().toString();
				if (str1.length() > 4) {
					if (str1.length() == 5) {
						// 字节数与长度相等说明不含中文
						if (str1.getBytes().length == str1.length()) {
							return;
						}
					}
				} else {
					return;
				}
				if (hasFocus) {
					result[1].startScroll();
				} else {
					result[1].stopScroll();
				}
				break;

			case R.id.result4_rl:
				String str2 = result[2].getText().toString();
				if (str2.length() > 4) {
					if (str2.length() == 5) {
						if (str2.getBytes().length == str2.length()) {
							return;
						}
					}
				} else {
					return;
				}
				if (hasFocus) {
					result[2].startScroll();
				} else {
					result[2].stopScroll();
				}
				break;

			case R.id.result5_rl:
				String str3 = result[3].getText().toString();
				if (str3.length() > 4) {
					if (str3.length() == 5) {
						if (str3.getBytes().length == str3.length()) {
							return;
						}
					}
				} else {
					return;
				}
				if (hasFocus) {
					result[3].startScroll();
				} else {
					result[3].stopScroll();
				}
				break;

			}
		}
	}

	/**
	 * Appends non-empty hot words, separating them with "&". Clicking "a" and then "b" gives
	 * "a&b", and a repeated click is recorded again.
	 */
	private void addTrack(final String track) {
		if (!TextUtils.isEmpty(track)) {
			if ("".equals(hotSearchTrack)) {
				hotSearchTrack += track;
			} else {
				hotSearchTrack += "&" + track;
			}
		}
	}

	boolean isFromServer;

	/**
	 * When the wall asks for the next page, it loads nextDataReqPage with the current keyword and
	 * category, but only while the last response reported hasNextPage.
	 */
	private PosteDateListener posteDateListener = new PosteDateListener() {
		@Override
		public void onNextPageDataRequest(int currentSize) {
			// 下一页数据被加载
			LogUtil.d("getSearchResult*****************" + hasNextPage + " " + currentSize);
			if (hasNextPage) {
				getSearchResult(editString, searchType, nextDataReqPage, "false");
			}
		}

		@Override
		public void onPageChange(Boolean isnext, int curpage, int totalpage) {
		}

		@Override
		public void firstPageOnKeyDpadup() {
		}

		@Override
		public void lastPageOnKeyDpadDown() {
		}

	};

	/**
	 * 海报对象点击事件
	 */
	private ItemOnClickListener postItemOnClickListener = new ItemOnClickListener() {
		// Plays the click sound, stores the item's AmtApplication in the DataCenter singleton and
		// opens DetailActivity. The Intent carries no extras.
		@Override
		public void itemOnClick(PostWallView posterLayoutView, View postItem,
				int itemPosition) {
			soundClickUtil.startSound();
			SearchResultItemView itemView = (SearchResultItemView) postItem;
			AmtApplication app = (AmtApplication) itemView.getData();
			DataCenter.getInstance().setmAmtApplication(app);
			startActivity(new Intent(SearchActivity.this, DetailActivity.class));
		}
	};

	/**
	 * 海报对象获得焦点事件
	 */
	private ItemOnFocuesChangeListener postItemOnFocuesChangeListener = new ItemOnFocuesChangeListener() {
		@Override
		public void onItemFocuesChange(PostWallView posterLayoutView,
				View postItem, boolean hasFocus, int itemPosition) {
		}
	};

	/**
	 * 监听海报的按键事件
	 */
	private OnKeyListener itemOnKeyListener = new OnKeyListener() {
		// LEFT on an item in the first column moves focus to the category list and consumes the
		// key. If getPostColumn() is 3, that applies to positions 0, 3 and 6.
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 处理最左侧Item向左键的操作
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				PostItemView posterItemView = (PostItemView) v;
				int position = posterItemView.getDataPosition();
				LogUtil.d("itemOnKeyListener position=" + position);
				if (position % postSetting.getPostColumn() == 0) {
					search_leixing.requestFocus();
					return true;
				}
			}
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// After an external entry, back shows the stay-or-return dialog and is consumed.
			if (isOutJump) {
				showOutJumpBackDialog();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The submit button opens MainActivity when both JumpManager data flags are true and
	 * InitActivity otherwise. Either button dismisses the dialog and finishes this activity.
	 */
	private void showOutJumpBackDialog() {
		DialogContent dialogContent = new DialogContent("是否留在应用商城？",
				"留在商城", "返        回", true, new DialogBtnOnClickListener() {
					@Override
					public void onSubmit(DialogMessage dmsg) {
						if (JumpManager.isOutJumpMainDataOK
								&& JumpManager.isOutJumpSycinfoDataOk) {
							startActivity(new Intent(SearchActivity.this,
									MainActivity.class));
						} else {
							startActivity(new Intent(SearchActivity.this,
									InitActivity.class));
						}
						if (dmsg != null && dmsg.dialogInterface != null) {
							dmsg.dialogInterface.dismiss();
						}
						finish();
					}

					@Override
					public void onCancel(DialogMessage dmsg) {
						if (dmsg != null && dmsg.dialogInterface != null) {
							dmsg.dialogInterface.dismiss();
						}
						SearchActivity.this.finish();
					}
				});
		AlertDialogUtil.showMyAlertDialog(this, dialogContent);
	}

	/**
	 * Each start registers action "A006" with a new random code, which onStop reads back.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DataController.getInstance().setActionCode("A006",
				UUID.randomUUID().toString());
	}

	/**
	 * Builds the "A006" record from that track, the end time, the clicked hot words and the last
	 * typed keyword, and pushes it before super.onStop. hotSearchTrack is never cleared, so each
	 * push carries every hot-word click since the activity was created.
	 */
	@Override
	protected void onStop() {
		SearchNode data = new SearchNode();
		data.setActionId(DataController.getInstance().getActionTrack("A006")
				.getActionCode());
		data.setActionFromId(DataController.getInstance()
				.getActionTrack("A006").getActionFromCode());
		data.setFromId(DataController.getInstance().getActionTrack("A006")
				.getActionFromId());
		data.setCurrId(DataController.getInstance().getActionTrack("A006")
				.getActionId());
		data.setStart(DataController.getInstance().getActionTrack("A006")
				.getActionStartTime());
		data.setEnd(DataController.getInstance().calculateTime(
				System.currentTimeMillis()));
		data.setHotName(hotSearchTrack);
		data.setSearchKey(editString);
		DataController.getInstance().push("A006", data);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending delayRun and getSearchRunnable so that no search starts after the
		// activity is destroyed, then cancels any in-flight request.
		handler.removeCallbacksAndMessages(null);
		cancelRequestByInterrup(requestHandler);
		clearMemorry();
	}

	/**
	 * 释放当前页面所有静态资源
	 */
	private void clearMemorry() {
		// Removes this activity from the application's registry by its simple class name, asks
		// SystemUtil to run garbage collection and logs the free memory that remains.
		MyApplication.getApp().removeActivityByName(
				getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(getClass().getSimpleName() + " clearMemorry over "
				+ SystemUtil.getFreeMemorry());
	}

}
