/*
 * Shows a paged wall of applications fetched from the server for one wall id, with a category list
 * on the left and a sort bar (latest, hot, score) that left and right keys step through. onCreate
 * shows a loading dialog and defers setup by 100 ms through delayHandler; delayOnCreate then reads
 * the intent, builds views, seeds the request parameters and requests page 1. getDataFromServer is
 * the one fetch path: the first response that carries categories builds the category list, page-1
 * responses replace the wall's data, and later pages append to appList. Selecting a category or
 * changing the sort stores new parameters and restarts a 500 ms dataRunnable on handler, so rapid
 * key presses collapse into one request. lastPostItemView remembers a leftmost wall item so a
 * right key in the category list can return focus to it.
 */
package com.quatetor.appstore.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.adapter.PosterSubCatalogueAdapter;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.manager.JumpManager;
import com.quatetor.appstore.model.AmtApplication;
import com.quatetor.appstore.model.AppWallJson;
import com.quatetor.appstore.model.Category;
import com.quatetor.appstore.track.DataController;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.track.api.model.PosterNode;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.ServerUtil;
import com.quatetor.appstore.utils.SoundClickUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.quatetor.appstore.view.AlertDialogUtil;
import com.quatetor.appstore.view.AppWallItemView;
import com.quatetor.appstore.view.post.Listener;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.view.post.PostSetting;
import com.quatetor.appstore.view.post.PostWallView;
import com.quatetor.appstore.widgets.CustomerToast;
import com.quatetor.appstore.widgets.MyListView;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 可按最新、热门、评分排序的应用墙
 */
public class AppWallFunActivity extends BaseActivity {

	private PostWallView postWallView;
	private MyListView galleryLeixing2;
	private TextView tv_title;
	private TextView tv_page;
	private RelativeLayout rl_nodata;

	
	/**
	 * 1-based page that the next "load more" asks for: set to 2 after a page-1 success and
	 * incremented after each later page. The error callbacks show the no-data view only while it
	 * is still 1.
	 */
	private int nextDataReqPage = 1;
	private int pageCount = 90;//每页请求的条数

	private PosterSubCatalogueAdapter posterSubCatalogueAdapter;
	private PostSetting postSetting;
	/**
	 * Sent unchanged to the server call; switched to "2" once the first category-bearing response
	 * has built the category list.
	 */
	private String requestType = "1";
	/**
	 * Sort code as mapped in initSortStatus: "2" latest, "1" hot, "4" score. Overwritten from the
	 * intent extra in initIntent.
	 */
	private String funCondition = "2";
	/**
	 * Every loaded page in order. It is replaced on page 1 and appended to afterwards, and the
	 * wall always receives a full copy of it.
	 */
	private ArrayList<AmtApplication> appList;

	/**
	 * Taken only from page-1 responses and passed to the wall on every refresh.
	 */
	private int totalCount;
	
	private RelativeLayout rlSort;	//排序
	private TextView txtSortTime;	//最新
	private TextView txtSortHot;	//热门
	private TextView txtSortScore;	//评分
	private RelativeLayout rlSearch;
	private LinearLayout llSort;

	/**
	 * Category ids from the intent. A firstCategoryId of 0 puts the list in top-level mode (isSub
	 * false); any other value lists that category's children.
	 */
	private int firstCategoryId;
	private int secondCategoryId;
	/**
	 * Index of the highlighted sort button from the left (0 latest, 1 hot, 2 score). Key handling
	 * moves it one step and stops at both ends.
	 */
	private int lastSortPos = 0;
	/**
	 * True until the category list's first onItemSelected. While true, a response may build the
	 * categories, and selections and clicks do not fetch.
	 */
	private boolean isFirst = true;
	int id;//应用墙ID
	int idType;//应用墙类型
	/**
	 * Index in categoryList of the category named by the intent, found by initCategory2.
	 */
	private int secondListId;
	private int firstListId;
	/**
	 * Page used by dataRunnable and by category clicks; every setWallId call here passes 1.
	 */
	private int pageId;
	/**
	 * Currently selected category index; it is -1 until initCategory2 runs, and the focus and key
	 * handlers check it.
	 */
	private int leixingPosition = -1 ;
	private int leibiePosition = -1;
	/**
	 * True when categoryList holds the children of the first returned category instead of
	 * top-level categories.
	 */
	private boolean isSub = false;
	/**
	 * Leftmost-column wall item that last received a left key; null after every successful load.
	 */
	private View lastPostItemView;
	/**
	 * Handle of the latest request. It is cancelled by the loading dialog's cancel, by the next
	 * request, and in onDestroy.
	 */
	private RequestHandle requestHandle = null;
	/**
	 * Category ids for the next fetch, set by initData and setWallId.
	 */
	private int paramFirst;
	private int paramSeecond;
	private int paramThird;
	
	SoundClickUtil soundClickUtil;
	List<Category> categoryList;
	/**
	 * A value above 0 makes the back key ask whether to stay in the store instead of simply
	 * leaving.
	 */
	private int jumpid = -1;//从外面跳入的id
	
	boolean isFromServer;//是否从服务器加载数据
	String name;
	
	private static final  int  WHAT_DISMISSLOADING_DIALOG = 1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_wallfun);
		
		
		// The dialog appears before any view is set up. Cancelling it aborts the in-flight request
		// and closes the activity; while no request exists yet, the listener does nothing.
		showLoadingDialog(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {	
				L.d("showLoadingDialog onCancel " + (requestHandle == null));
				if(requestHandle!=null){
					requestHandle.cancel(true);
					finish();
				}
			}
		});
		// The rest of setup runs 100 ms later, when delayHandler receives message 100 and calls
		// delayOnCreate.
		delayHandler.sendEmptyMessageDelayed(100, 100);
	}
	/**
	 * Order matters: initIntent must precede initView, because initView highlights the sort button
	 * from the funCondition read from the intent. initData then copies the category ids into the
	 * request parameters before page 1 is requested.
	 */
	private void  delayOnCreate(){
		soundClickUtil = new SoundClickUtil(getApplicationContext());
		if(dataRunnable!=null)
			handler.removeCallbacks(dataRunnable);
		initIntent();
		initView();
		initData();
		getDataFromServer(firstCategoryId, secondCategoryId, 0, 1);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Starts a fresh tracking record under key "A008"; onStop reads the same record back to
		// report this visit.
		DataController.getInstance().setActionCode("A008", UUID.randomUUID().toString());

	}
	@Override
	protected void onStop(){
		L.i("onStop------这里执行了线程关闭");
		// Drops every pending runnable and message on handler (dataRunnable, selection fixes,
		// delayed dialog dismissals), so none of them fires after the activity is hidden.
		handler.removeCallbacksAndMessages(null);
		// Builds a visit record: start time from the A008 track, end time now, subject id and name
		// of this wall, subject type "2". It is then pushed under A008.
		PosterNode node = new PosterNode();
		node.setActionId(DataController.getInstance().getActionTrack("A008").getActionCode());
		node.setActionFromId(DataController.getInstance().getActionTrack("A008").getActionFromCode());
		node.setFromId(DataController.getInstance().getActionTrack("A008").getActionFromId());
		node.setCurrId(DataController.getInstance().getActionTrack("A008").getActionId());
		node.setStart(DataController.getInstance().getActionTrack("A008").getActionStartTime());
		node.setEnd(DataController.getInstance().calculateTime(System.currentTimeMillis()));
		node.setSubjectId(id+"");
		node.setSubjectName(name);
		node.setSubjectType("2");
		DataController.getInstance().push("A008", node);
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		
		postWallView = (PostWallView) findViewById(R.id.view_postwall);
		galleryLeixing2 = (MyListView) findViewById(R.id.gallery_leixing_2);
		tv_page = (TextView) findView(R.id.tv_page);
		tv_title = (TextView) findView(R.id.tv_title);
		rl_nodata = (RelativeLayout) findView(R.id.rl_nodata);

		rlSort = (RelativeLayout) findViewById(R.id.rl_select);
		txtSortTime = (TextView) findViewById(R.id.txt_time);
		txtSortHot = (TextView) findViewById(R.id.txt_hot);
		txtSortScore = (TextView) findViewById(R.id.txt_score);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		llSort = (LinearLayout) findViewById(R.id.ll_select);

		rlSort.setNextFocusUpId(rlSort.getId());//这里防止点默认向上获取焦点
		initSortStatus(funCondition);
		// An unknown or missing sort code leaves lastSortPos at 0.
		if("2".equals(funCondition))
			lastSortPos = 0;
		else if("1".equals(funCondition))
			lastSortPos = 1;
		else if("4".equals(funCondition))
			lastSortPos = 2;
			
		postSetting = new PostSetting(3, 3, R.drawable.selecter_square, true,
				null);
		postSetting.setPageSpace(-50);
		postSetting.setVisibleRow(1.1f);
		postSetting.setFristItemFocus(false);
		postSetting.setPagePaddings(-13 , 0, 7, 20);
		postSetting.setItemMargins(-19, -17, -20, -17);
		postSetting.setNextFocuesLeftId(galleryLeixing2.getId());
		postSetting.setFirstRowFocusUp(true);

		postSetting.setPosteDateListener(posteDateListener);
		postSetting.setItemOnKeyListener(itemOnKeyListener);
		postSetting.setItemOnClickListener(postItemOnClickListener);
		postSetting.setItemOnFocusChangeListener(postItemOnFocuesChangeListener);
		
		// Each wall cell is an AppWallItemView; postItemOnClickListener depends on this when it
		// casts the clicked item.
		postSetting.setItemViewListener(new Listener.ItemViewListener() {
			@Override
			public PostItemView getItemView() {
				return new AppWallItemView(AppWallFunActivity.this);
			}
		});

		postWallView.init(postSetting);

		// On key-down, left and right move the sort one step, for example from score (2) left to
		// hot (1), then to latest (0). At either end the key is still consumed, so focus stays on
		// the bar. Every other key or action returns false.
		rlSort.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean res = true;
				if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN){
					if(lastSortPos == 2)
					{// 从评分切换到热门
						lastSortPos = 1;
						funCondition = "1";
						// Restarting the delay means only the last step within 500 ms triggers a
						// fetch, which uses the new funCondition and dataRunnable's own checks.
						if (dataRunnable != null) {
							handler.removeCallbacks(dataRunnable);
						}				
						handler.postDelayed(dataRunnable, 500);
						initSortStatus(funCondition);
					}
					else if(lastSortPos == 1)
					{// 从热门切换到最新
						funCondition = "2";
						lastSortPos = 0;
						if (dataRunnable != null) {
							handler.removeCallbacks(dataRunnable);
						}
						
						handler.postDelayed(dataRunnable, 500);
						initSortStatus(funCondition);
					}
				}
				else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if(lastSortPos == 0)
					{// 从最新切换到热门
						lastSortPos = 1;
						funCondition = "1";
						if (dataRunnable != null) {
							handler.removeCallbacks(dataRunnable);
						}
						handler.postDelayed(dataRunnable, 500);
						initSortStatus(funCondition);
					}else if(lastSortPos == 1)
					{// 从热门切换到评分
						lastSortPos = 2;
						funCondition = "4";//评分排序
						if (dataRunnable != null) {
							handler.removeCallbacks(dataRunnable);
						}
						handler.postDelayed(dataRunnable, 500);
						initSortStatus(funCondition);
					}
				}				
				else
				{
					res = false;
				}
				return res;
			}
		});
		rlSort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					llSort.setBackground(getResources().getDrawable(R.drawable.transparent));
				} else {
					llSort.setBackgroundResource(R.drawable.bg_appwall_sort_nor);
				}
			}
		});
		rlSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(AppWallFunActivity.this,SearchActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}
		});
		
	}
	
	/**
	 * Highlights the button for the given code and clears the other two. A null or unknown code
	 * matches no branch and changes nothing.
	 */
	private void initSortStatus(String funCondition){
		L.d("initSortStatus---------------------->"+ funCondition);
		if("2".equals(funCondition)){//最新
			txtSortTime.setBackgroundResource(R.drawable.bg_sort_time_focus);
			txtSortHot.setBackground(this.getResources().getDrawable(R.drawable.transparent));
			txtSortScore.setBackground(this.getResources().getDrawable(R.drawable.transparent));
		}else if("1".equals(funCondition)){//热门
			txtSortHot.setBackgroundResource(R.drawable.bg_sort_hot_focus);
			txtSortTime.setBackground(this.getResources().getDrawable(R.drawable.transparent));
			txtSortScore.setBackground(this.getResources().getDrawable(R.drawable.transparent));
		}else if("4".equals(funCondition)){//评分
			txtSortScore.setBackgroundResource(R.drawable.bg_sort_score_focus);
			txtSortHot.setBackground(this.getResources().getDrawable(R.drawable.transparent));
			txtSortTime.setBackground(this.getResources().getDrawable(R.drawable.transparent));
		}
	}
	
	/**
	 * 读取跳转参数
	 */
	private void initIntent() {
		Intent fromIntent = getIntent();
		
		id = fromIntent.getExtras().getInt("cloumnId");
		idType = fromIntent.getExtras().getInt("idType");
		firstCategoryId = fromIntent.getExtras().getInt("firstCategoryId");
		secondCategoryId = fromIntent.getExtras().getInt("secondCategoryId");
		funCondition = fromIntent.getExtras().getString("funCondition");
		boolean fromLauncher = fromIntent.getBooleanExtra("fromLauncher", false);
		
		jumpid = getIntent().getIntExtra("jumpId", -1);
		//这里过滤从launcher过来时没有数据的情况
		if(fromLauncher){
			name = DataCenter.getInstance().getWallName();
			if(name==null){
				CustomerToast.showToast(this, "没有该应用墙数据！");
				finish();
			}
		}else{
			name = fromIntent.getExtras().getString("name");
		}
		
		L.d("AppWallFunActivity id="+id+" idType="+idType+" firstCategoryId="+firstCategoryId
				+" secondCategoryId="+secondCategoryId+" funCondition="+funCondition+" name="+name);
	}

	/**
	 * Shows the title and seeds the request parameters with the intent's category ids; the third
	 * level always starts at 0.
	 */
	private void initData(){

		tv_title.setText(name);

		paramFirst = firstCategoryId;
		paramSeecond = secondCategoryId;
		paramThird = 0;
	}

	/**
	 * Puts an "All" entry (id 0, parent -1) at the front unless one is already there. It then
	 * finds the intent's category: for example, top-level [A(5), B(7)] with firstCategoryId 7
	 * becomes [All, A, B] and secondListId 2. An id of 0 matches "All" at index 0. With no match,
	 * secondListId keeps its earlier value.
	 */
	private void initCategory2() {
		if (categoryList == null || categoryList.size() <= 0) {
			return;
		}
	
		if(categoryList.get(0).getId() != 0 || categoryList.get(0).getParentId() !=-1 || !"全部".equals(categoryList.get(0).getName())){
			categoryList.add(0, new Category(0, -1, "全部",null));
		}
		
		if (isSub) {
			 if (secondCategoryId == 0)
				 secondListId = 0;
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getId() == secondCategoryId) {
					secondListId = i;
					break;
				}
			}
		} else {
			if (firstCategoryId == 0)
				secondListId = 0;
			for (int i = 0; i < categoryList.size(); i++) {
				if (categoryList.get(i).getId() == firstCategoryId) {
					secondListId = i;
					break;
				}
			}
		}
		LogUtil.d("galleryLeixing2 isSub="+isSub+"  firstCategoryId=" + firstCategoryId
				+ "  secondCategoryId=" + secondCategoryId +" "+secondListId);
		
		posterSubCatalogueAdapter = new PosterSubCatalogueAdapter(this,categoryList);
		galleryLeixing2.setClipToPadding(false);
		galleryLeixing2.setAdapter(posterSubCatalogueAdapter);
		leixingPosition = secondListId;
		posterSubCatalogueAdapter.setPosition(leixingPosition);
		posterSubCatalogueAdapter.notifyDataSetChanged();
		
		// In sub mode the selected id becomes the second level under the fixed first id; in
		// top-level mode it becomes the first level with second 0. Both reset to page 1.
		galleryLeixing2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					final int position, long id) {
				L.i("galleryLeixing2 onItemSelected->position="
						+ position + " leixingPosition=" + leixingPosition+ "__firstCategoryId="
						+ firstCategoryId+  "___second="+categoryList.get(position).getId());
				leixingPosition = position;
				if(isSub) {
					setWallId(firstCategoryId,categoryList.get(position).getId(),0,1);
				}else{
					setWallId(categoryList.get(position).getId(), 0,0, 1);
				}
				int top = 0;
				if (null == view) {
					top = 0;
				} else {
					top = view.getTop();
				}
				
				if(position > 0 && top < getResources().getDimension(R.dimen.m80)){ //非首项时顶部距离不小于 m80
					top = (int) getResources().getDimension(R.dimen.m80);
				}
				
				L.d("galleryLeixing2 top--------11------->" + top + " isFirst="+isFirst);
				final int selectTop = top;
				// The runnable runs ahead of other queued work, after this callback returns, so it
				// reads leixingPosition and isFirst as they are then.
				handler.postAtFrontOfQueue (new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						if ( -1 != leixingPosition && !isFirst) {
							L.d("galleryLeixing2 setSelectionFromTop------->"+selectTop+" position="+position);
							galleryLeixing2.setSelectionFromTop(position, selectTop);
						}
					}
				});
				posterSubCatalogueAdapter.setPosition(position);
				posterSubCatalogueAdapter.notifyDataSetChanged();
				
				L.i("galleryLeixing2 onItemSelected------------->isFirst="+isFirst);
				
				// Only the last selection within 500 ms fetches. The first selection does not
				// fetch, because the response that built this list already loaded that category's
				// page 1.
				if (dataRunnable != null) {
					handler.removeCallbacks(dataRunnable);
				}
				if(!isFirst){
					LogUtil.d("galleryLeixing2 onItemSelected called dataRunnable");
					handler.postDelayed(dataRunnable, 500);
				}
				isFirst = false;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		// A click fetches at once, without the 500 ms delay, and is ignored until the first
		// selection has happened.
		galleryLeixing2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isFirst) {
					if(isSub) {
						setWallId(firstCategoryId,categoryList.get(position).getId(),0,1);
					}else{
						setWallId(categoryList.get(position).getId(), 0,0, 1);
					}
					getDataFromServer(paramFirst, paramSeecond, paramThird, pageId); 
				}
			}
		});
		
		// 获得焦点时恢复当前分类的选中位置
		galleryLeixing2.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				int top = 0;
				if (hasFocus) {
					View view = null;
					if (-1 < leixingPosition) {
						view = galleryLeixing2.getChildAt(leixingPosition);
					} else {
						view = galleryLeixing2.getChildAt(0);
					}
					top = 0;
					if (null == view) {
						top = 0;
					} else {
						top = view.getTop();
					}
					final int focusTop = top;
					handler.postAtFrontOfQueue (new Runnable() {
						@SuppressLint("NewApi")
						@Override
						public void run() {
							if ( -1 != leixingPosition) {
								galleryLeixing2.setSelectionFromTop(leixingPosition, focusTop);
							}
						}
					});
				}
			}
		});

		// Down on the last category wraps to the first, left is consumed so focus cannot leave the
		// list, and right jumps to the remembered wall item when there is one.
		galleryLeixing2.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				
				// 当最后一个分类项，按下方向下的时候，焦点转移到第一个分类项
				if ( leixingPosition== (categoryList.size() - 1)
						&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
					handler.postAtFrontOfQueue (new Runnable() {
						@Override
						public void run() {
							galleryLeixing2.setSelection(0);
						}
					});
				}
				
				// 当子标签中，按下方向左键，消费该事件
				if ( keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
					res = true ;
				}
				
				// 当子标签中，按下方向右键，将焦点转移到右侧记录的应用墙选项
				if ( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
						&& null != lastPostItemView) {
					res = true ;
					lastPostItemView.requestFocus();
					L.d("galleryLeibie.OnKeyListener ");
				}
				return res;
			}
		});
		// Applies the initial selection and focus once the list is set up. When this fires
		// onItemSelected, isFirst makes that call skip fetching.
		handler.postAtFrontOfQueue (new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				if ( -1 != leixingPosition) {
					galleryLeixing2.setSelection(leixingPosition);
				}
				galleryLeixing2.requestFocus();
			}
		});

	}
	
	
	/**
	 * Records the item when left is pressed on a cell whose data position is a multiple of the
	 * column count. With 3 columns, that is positions 0, 3 and 6. Returning false lets normal key
	 * handling continue.
	 */
	private View.OnKeyListener itemOnKeyListener = new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
				int currentRow = ((PostItemView) v).getDataPosition();
				L.d("itemOnKeyListener position=" + currentRow);
				
				if (0 == (currentRow %  postSetting.getPostColumn())) {
					lastPostItemView = v;
				}
			}
			return false;
		}
	};

	/**
	 * The wall reports page changes as "current / total" and asks for more data, which is
	 * requested at nextDataReqPage with the current parameters. Each request cancels the previous
	 * one through getDataFromServer.
	 */
	private Listener.PosteDateListener posteDateListener = new Listener.PosteDateListener() {

		@Override
		public void onPageChange(Boolean isnext, int curpage, int totalpage) {
			tv_page.setText(curpage + " / " + totalpage);
		}

		@Override
		public void onNextPageDataRequest(int currentSize) {
			L.d("onNextPageDataRequest currentSize=" + currentSize + " nextDataReqPage=" + nextDataReqPage);
			
				getDataFromServer(paramFirst, paramSeecond, paramThird, nextDataReqPage);
		}

		@Override
		public void lastPageOnKeyDpadDown() {
		}

		@Override
		public void firstPageOnKeyDpadup() {
		}
	

	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImageLoader.getInstance().resume();
	}
	
	
	/**
	 * Only stores the parameters; callers decide whether to fetch now or through dataRunnable.
	 */
	private void setWallId(int firstCategoryId, int secondCategoryId,int thirdCategoryId, int pageId) {
		this.paramFirst = firstCategoryId;
		this.paramSeecond = secondCategoryId;
		this.paramThird = thirdCategoryId;
		this.pageId = pageId;
	}
	
	
	/**
	 * Every call shows the loading dialog, hands the previous handle to cancelRequestByInterrup,
	 * and pauses image loading until a callback resumes it. pageId is 1-based, and the server
	 * receives pageId - 1.
	 */
	private void getDataFromServer(final int firstCategoryId, final int secondCategoryId, final int thirdCategoryId,
			int pageId) {
		
		showLoadingDialog(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {	
				L.d("showLoadingDialog onCancel " + (requestHandle == null));
				if(requestHandle!=null){
					requestHandle.cancel(true);
					finish();
				}
			}
		});
		// Captured so the callback knows whether it answers page 1 (replace) or a later page
		// (append).
		final int pageFinal = pageId;

		L.i("getDataFromServer获取应用墙开始执行-----------------------------------funCondition=" + funCondition);
		isFromServer = true;
		cancelRequestByInterrup(requestHandle);
		ImageLoader.getInstance().pause();

		IHttpCallback<AppWallJson> httpCallback = new IHttpCallback<AppWallJson>() {
			@Override
			public void onSuccess(AppWallJson appJson) {
				disMissLoadingDialog();
				ImageLoader.getInstance().resume();

				if (appJson == null) {
					rl_nodata.setVisibility(View.VISIBLE);
					postWallView.setVisibility(View.INVISIBLE);
				}else{
					rl_nodata.setVisibility(View.GONE);
					postWallView.setVisibility(View.VISIBLE);
					// Categories are built only once, from the first response that carries any.
					// With firstCategoryId 0 the top-level list is used; otherwise the children of
					// the first returned category.
					if (isFirst && appJson.getCategorys() != null && appJson.getCategorys().size() > 0) {
						if (AppWallFunActivity.this.firstCategoryId == 0) {
							isSub = false;
							categoryList = appJson.getCategorys();
						} else {
							isSub = true;
							categoryList = appJson.getCategorys().get(0).getChildCategory();
						}
						initCategory2();
						requestType = "2";
					} else {
						// Responses that do not build categories dismiss the dialog again after
						// 800 ms.
						handler.sendEmptyMessageDelayed(WHAT_DISMISSLOADING_DIALOG, 800);
					}
					if (pageFinal == 1) {
						totalCount = appJson.getTotle();
					}

					if(pageFinal==1){
						appList = (ArrayList<AmtApplication>)appJson.getAppList();
						L.i("getDataFromServer---------onSuccess 第一次请求数据：" + appList.size()+" totalCount="+totalCount+" nextDataReqPage="+nextDataReqPage+" page="+pageFinal);
						List<Object> datas = new ArrayList<Object>();
						datas.addAll(appList);
						postWallView.refreshAllData(datas, totalCount, true);
						nextDataReqPage = 2;
					}else{
						// Relies on appList already holding an earlier page-1 result. For example,
						// after page 2 succeeds, nextDataReqPage goes from 2 to 3.
						appList.addAll(appJson.getAppList());
						List<Object> datas = new ArrayList<Object>();
						datas.addAll(appList);
						L.i("getDataFromServer-------------onSuccess 目前总数据：" + appList.size() + " cursize=" + datas.size()+" totalCount="+totalCount+" nextDataReqPage="+nextDataReqPage+" page="+pageFinal);
						postWallView.refreshAllData(datas, totalCount, false);
						nextDataReqPage++;
					}
					// After any refresh, right from the category list does nothing until a
					// leftmost item gets a left key again.
					lastPostItemView = null;
				}
			}

			@Override
			public void onError(int errorCode) {
				disMissLoadingDialog();
				ImageLoader.getInstance().resume();
				handler.sendEmptyMessageDelayed(WHAT_DISMISSLOADING_DIALOG, 800);
				// The no-data view replaces the wall only if nothing beyond the first load has
				// succeeded; later failures keep the current content.
				if(nextDataReqPage==1){
					rl_nodata.setVisibility(View.VISIBLE);
					postWallView.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailed(int statusCode, Throwable error, String message) {
				disMissLoadingDialog();
				ImageLoader.getInstance().resume();
				handler.sendEmptyMessageDelayed(WHAT_DISMISSLOADING_DIALOG, 800);
				if(nextDataReqPage==1){
					rl_nodata.setVisibility(View.VISIBLE);
					postWallView.setVisibility(View.GONE);
				}
			}
		};
		
		// 请求服务器数据 
		int requestPage = pageId -1;
		requestHandle = ServerUtil.getAppWallFromServer(firstCategoryId, secondCategoryId,thirdCategoryId, 
				requestPage , id,idType, pageCount, requestType, funCondition, httpCallback);
	}

	
	/**
	 * Fetches with the stored parameters and pageId, but only after the initial selection and only
	 * while leibiePosition differs from secondListId.
	 */
	Runnable dataRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(!isFirst && leibiePosition!=secondListId){
				LogUtil.d("AppWallFunActivity dataRunnable pageId="+pageId);
				getDataFromServer(paramFirst, paramSeecond, paramThird, pageId);
			}
		}
	};
	
	/**
	 * Only message 100, sent from onCreate, is handled; it runs delayOnCreate.
	 */
	Handler delayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what == 100){
				delayOnCreate();
			}
		}
	};
	
	/**
	 * Cancels a request still in flight, then removes this activity from the application's
	 * registry and triggers a garbage collection.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestHandle != null && !requestHandle.isCancelled() )
			requestHandle.cancel(true);
		clearMemorry();
	}
	
	private void clearMemorry() {
		// 推出Activity
		MyApplication.getApp().removeActivityByName(AppWallFunActivity.class.getSimpleName(),true);

		// 释放内存
		SystemUtil.GC();
		LogUtil.d("AppWallFunActivity clearMemorry over "+SystemUtil.getFreeMemorry());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a jump id, back is consumed and the stay-or-leave dialog is shown. Otherwise image
		// loading stops and back goes to default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && jumpid>0){
			showOutJumpBackDialog();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 停止所有图片加载
			ImageLoader.getInstance().stop();
			LogUtil.d("AppWallFunActivity onKeyDown stoped ImageLoader");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * "Stay" opens MainActivity when both JumpManager data flags are true, and InitActivity
	 * otherwise. Both buttons dismiss the dialog and finish this activity.
	 */
	private void showOutJumpBackDialog(){
		AlertDialogUtil.DialogContent dialogContent = new AlertDialogUtil.DialogContent("是否留在应用商城？", 
				"留在商城", "返        回", true, new AlertDialogUtil.DialogBtnOnClickListener(){
			@Override
			public void onSubmit(AlertDialogUtil.DialogMessage dialogMessage) {
				if(JumpManager.isOutJumpMainDataOK && JumpManager.isOutJumpSycinfoDataOk){
					startActivity(new Intent(activity,MainActivity.class));
				}else{
					startActivity(new Intent(activity,InitActivity.class));
				}
				if(dialogMessage!=null && dialogMessage.dialogInterface!=null)
					dialogMessage.dialogInterface.dismiss();
				finish();
			}
			@Override
			public void onCancel(AlertDialogUtil.DialogMessage dialogMessage) {
				if(dialogMessage!=null && dialogMessage.dialogInterface!=null)
					dialogMessage.dialogInterface.dismiss();
				finish();
			}
		});
		AlertDialogUtil.showMyAlertDialog(activity, dialogContent);
	}
	
	/**
	 * 延迟关闭加载进度框
	 */
	private Handler handler = new Handler(){
		// Only the delayed dismiss message is handled here; posted runnables such as dataRunnable
		// run directly on this handler's queue.
		public void handleMessage(Message msg) {
			switch (msg.what){
			case WHAT_DISMISSLOADING_DIALOG:
				disMissLoadingDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * The clicked application is handed to DetailActivity through DataCenter, and image loading
	 * pauses until onResume resumes it.
	 */
	private Listener.ItemOnClickListener postItemOnClickListener = new Listener.ItemOnClickListener() {

		@Override
		public void itemOnClick(PostWallView posterLayoutView, View postItem, int itemPosition) {
			soundClickUtil.startSound();
			AppWallItemView itemView = (AppWallItemView) postItem;
			AmtApplication amtApplication = (AmtApplication) itemView.getData();

			DataCenter.getInstance().setmAmtApplication(amtApplication);
			startActivity(new Intent(AppWallFunActivity.this, DetailActivity.class));
			ImageLoader.getInstance().pause();
		}
	};
	
	private Listener.ItemOnFocuesChangeListener postItemOnFocuesChangeListener = new Listener.ItemOnFocuesChangeListener() {
		@Override
		public void onItemFocuesChange(PostWallView posterLayoutView, View postItem, boolean hasFocues,
				int itemPosition) {
		}
	};

}
