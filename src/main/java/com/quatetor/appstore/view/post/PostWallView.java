/*
 * Shows a paged wall of posts by rotating three PostPageView pages inside a looping gallery that
 * scrolls vertically or horizontally, as PostSetting chooses. init must run first to build the
 * pages and the container, and refreshAllData then slices the shared items list into previous,
 * current and next pages around the slot in lastPagePos. When a page asks to turn through
 * iNeedPageChange, dopageChange parks focus on a placeholder, refills the neighbours of the new
 * current slot in dodataChange and replays the key into the container so it scrolls. Page changes,
 * edge key presses and requests for more data go out through the PosteDateListener.
 */
package com.quatetor.appstore.view.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;

import java.util.ArrayList;
import java.util.List;

public class PostWallView extends RelativeLayout {

	private Context context;
	/**
	 * Direction of the last page change, true for forward; dodataChange uses it to carry the focus
	 * index and onPageChange receives it.
	 */
	private boolean isNext = true;
	/**
	 * True until initFirstData has filled the pages; while true, refreshAllData lays pages out
	 * from curFirstPos, afterwards it refills around lastPagePos.
	 */
	private boolean isfirst = true;
	/**
	 * Focus index inside a page, carried across a page change; it can turn negative after
	 * dodataChange shifts it, and the focus listener corrects that for vertical scrolling.
	 */
	private int curFoucsPos;

	/**
	 * Data index of the first item on the first page shown; initFirstData clamps it and rounds it
	 * down to a page boundary.
	 */
	private int curFirstPos = 0;

	private int totalItems = 0;
	private int curpage = 0;
	private int totalpage = 0;

	/**
	 * -1 means no selection; it is handed to each page's initData.
	 */
	private int selectedDataPosition = -1;

	/**
	 * Slot 0..2 of the page that is current in the container; slot+1 mod 3 holds the next page and
	 * slot+2 mod 3 the previous one.
	 */
	private int lastPagePos = 0;

	private AbsPostView container;

	private PostSetting postSetting;

	private List<PostPageView> viewList;

	/**
	 * The three pages reused as a ring; their adapter positions match their indexes in viewList.
	 */
	private PostPageView wallView0, wallView1, wallView2;

	private Listener.PosteDateListener posteDateListener;

	private List<Object> items;

	private PostCenterAdapter adapterCenter;
	/**
	 * Key code and event that triggered the last page change, replayed into the container in
	 * dopageChange.
	 */
	private int keycode;
	private KeyEvent event;
	/**
	 * Page treated as current; setFocuesPositon and getVisibleItemAt act on it.
	 */
	private PostPageView preWallView;
	
	// Takes the focus while the pages are being swapped
	private LinearLayout ll_focus;

	private String TAG = "PostWallView ";

	public PostWallView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PostWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PostWallView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * resetData removes all child views and clears state first, so a second init rebuilds
	 * everything; the view stays INVISIBLE until refreshAllData gets a non-empty list.
	 */
	public void init(PostSetting postSetting) {
		resetData();

		this.postSetting = postSetting;
		this.posteDateListener = postSetting.getPosteDateListener();

		wallView0 = new PostPageView(context);
		wallView1 = new PostPageView(context);
		wallView2 = new PostPageView(context);

		viewList = new ArrayList<PostPageView>();

		viewList.add(wallView0);
		viewList.add(wallView1);
		viewList.add(wallView2);
		
		ll_focus = new LinearLayout(context);
		// All four next-focus ids point back at ll_focus itself, so D-pad presses during a swap
		// keep focus on it instead of moving it elsewhere.
		ll_focus.setId(172378);
		ll_focus.setFocusable(false);
		ll_focus.setNextFocusDownId(ll_focus.getId());
		ll_focus.setNextFocusUpId(ll_focus.getId());
		ll_focus.setNextFocusLeftId(ll_focus.getId());
		ll_focus.setNextFocusRightId(ll_focus.getId());

		for (int i = 0; i < viewList.size(); i++) {
			PostPageView wallView = viewList.get(i);
			wallView.setPostSetting(postSetting);
			wallView.setiNeedPageChange(iNeedPageChange);
			wallView.setVisibility(View.VISIBLE);
			wallView.setFocusable(false);
			wallView.setPosterLayoutView(this);
			wallView.setIndex(i);
		}

		initPostContainer();

		setVisibility(View.INVISIBLE);
	}

	/**
	 * Resets paging state but keeps the pages, container, postSetting, lastPagePos and
	 * selectedDataPosition, so the next refresh goes through initFirstData again.
	 */
	public void repeatAllInit() {
		setVisibility(View.INVISIBLE);

		items = null;
		curFirstPos = 0;
		totalItems = 0;
		curFoucsPos = 0;
		curpage = 0;
		totalpage = 0;
		isNext = true;
		isfirst = true;
		keycode = 0;
		preWallView = null;
	}

	/**
	 * Needs postSetting, viewList and ll_focus already set, which init does before calling it.
	 */
	private void initPostContainer() {

		if (postSetting.isVerticalScroll()) {
			container = new GalleryPostVer(context);
		} else {
			container = new GalleryPostHor(context);
		}
		Drawable drawable = getResources().getDrawable(
				R.drawable.tranpant_back);
		container.setMainFocusDrawable(drawable);
		container.setFocusPadding(-1, -2, -1, -2);
		container.setFocusViewScale(false, 1F, 1F);
		container.setVisiblePadding(0, 0, 0, 0);
		container.setFocusRowInScreen(0);
		// Looping lets the gallery wrap from position 2 back to 0, matching the three-slot ring.
		container.setLoopFlag(true);
		container.setItemSpace(postSetting.getPageSpace());
		container.setVisibleColumnNum(postSetting.getVisibleClumn());
		container.setVisibleRowNum(postSetting.getVisibleRow());
		container.setSINGLE_SCROLL_DURATION(postSetting.getScrollDuration());

		adapterCenter = new PostCenterAdapter(context, viewList);

		container.setAdapter(adapterCenter);

		container.setFocusableFlag(false);
		container.setFocusable(false);
		container.setFocusableInTouchMode(false);
		container.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		
		// ll_focus is added first and fills the parent, so the container is drawn above it.
		addView(ll_focus,lp);
		addView(container);	

		container.setOnItemFocusChangedListener(new AbsPostView.OnItemFocusChangedListener() {

			@SuppressWarnings("unused")
			@Override
			public void onFocusChanged(View view, int position, boolean hasFocus, int direction) {

				Log.d(TAG, TAG + "onitemfocuschange  " + position + "  " + hasFocus + "  " + direction +
				 "  curFoucsPos="+curFoucsPos);
				// The page that gains focus becomes current: its items become focusable and the
				// carried focus index is restored.
				if (hasFocus) {
					PostPageView wallView = viewList.get(position);
					wallView.setItemFocusbale(true);
					// In vertical mode a negative index gets the span of all but one row added
					// back; with 4 columns and 3 rows, -7 becomes 1.
					if (curFoucsPos < 0
							&& postSetting.isVerticalScroll()) {
						curFoucsPos = curFoucsPos
								+ postSetting.getPostColumn()
								* (postSetting.getPostRow() - 1);
					} else if (curFoucsPos < 0
							&& !postSetting.isVerticalScroll()) {

					}
					wallView.setFocusPosition(curFoucsPos);
					ll_focus.setFocusable(false);
					lastPagePos = position;
					// One-based page number from the page's first data index; first index 24 with
					// 12 items per page gives (24+12)/12 = 3.
					curpage = (wallView.getFirstPosInDataList()+postSetting.getPostPageItemCount())/postSetting.getPostPageItemCount();

					Log.d(TAG, TAG + "onitemfocuschange  curpage="+curpage+"  wallView.getFirstPosInDataList()="+wallView.getFirstPosInDataList()+" lastPagePos="+lastPagePos);
					
					if (posteDateListener != null) {
						posteDateListener.onPageChange(isNext, curpage,
								totalpage);
					}

				}
			}
		});

	}

	/**
	 * Acts only on the current page, so it does nothing before any data has been laid out.
	 */
	public void setFocuesPositon(int focuesPos) {
		if (preWallView != null) {
			preWallView.setFocusPosition(focuesPos);
		}
	}

	public void refreshAllData(List<Object> items0, int totalItems0,
			boolean isClearPreData) {
		// Clearing resets paging so the data is laid out afresh from curFirstPos instead of
		// refilled around the current slot.
		if (isClearPreData) {
			repeatAllInit();
		}
		refreshAllData(items0, totalItems0);
	}

	private void refreshAllData(List<Object> items0, int totalItems0) {
		// A null or empty list hides the view with GONE and leaves the earlier paging state as it
		// was.
		if (items0 != null && items0.size() != 0) {
			setVisibility(View.VISIBLE);

			totalItems = totalItems0;

			if (postSetting == null) {
				postSetting = new PostSetting();
			}
			int pageItemCount = postSetting.getPostPageItemCount();
			// Ceiling division: 25 items at 12 per page gives 2 + 1 = 3 pages.
			totalpage = (totalItems0 % pageItemCount) == 0 ? totalItems0
					/ pageItemCount : totalItems0 / pageItemCount + 1;
			items = items0;

			// After the first fill, new data, such as an answer to onNextPageDataRequest, refills
			// the neighbours of the current slot.
			if (isfirst) {
				initFirstData();
			} else {
				dodataChange(lastPagePos);
			}

		} else {
			setVisibility(View.GONE);
		}

	}

	public void resetData() {
		removeAllViews();
		wallView0 = null;
		wallView1 = null;
		wallView2 = null;

		items = null;

		curFirstPos = 0;
		totalItems = 0;
		curFoucsPos = 0;
		curpage = 0;
		totalpage = 0;
		isNext = true;
		isfirst = true;

		postSetting = null;
		posteDateListener = null;

		viewList = null;
		container = null;
		adapterCenter = null;
		lastPagePos = 0;
		keycode = 0;
		event = null;
		preWallView = null;
		ll_focus = null;
	}

	public void clearSelected() {
		for (int i = 0; i < viewList.size(); i++) {
			if (viewList.get(i) != null)
				viewList.get(i).clearItemSelected();
		}
	}

	/**
	 * Takes effect at the next initFirstData, that is before the first refresh or after
	 * repeatAllInit.
	 */
	public void setCurFirstPos(int curFirstPos) {
		this.curFirstPos = curFirstPos;
	}

	private void initFirstData() {
		int postnum = postSetting.getPostPageItemCount();
		isNext = true;
		curFoucsPos = 0;

		curpage = 1;

		// Clamps to the loaded items, then rounds down to a page start; 30 with 26 items and 12
		// per page becomes 25, then 24.
		curFirstPos = curFirstPos < 0 ? 0 : curFirstPos;
		curFirstPos = curFirstPos >= items.size() ? items.size() - 1
				: curFirstPos;
		if (curFirstPos % postnum != 0) {
			curFirstPos = (curFirstPos / postnum) * postnum;
		}

		Log.d(TAG, TAG + " initFirstData curFirstPos=" + curFirstPos);
		// ______________________cur_______________________
		PostPageView curPageView;
		PostPageView nextPageView;
		PostPageView prePageView;

		// Picks roles by slot so the ring stays current, next = slot+1, previous = slot+2 mod 3.
		if (lastPagePos == 0) {
			curPageView = wallView0;
			nextPageView = wallView1;
			prePageView = wallView2;
		} else if (lastPagePos == 1) {
			curPageView = wallView1;
			nextPageView = wallView2;
			prePageView = wallView0;
		} else {
			curPageView = wallView2;
			nextPageView = wallView0;
			prePageView = wallView1;
		}

		// init curPage
		curPageView.setItemFocusbale(true);
		prePageView.setItemFocusbale(false);
		nextPageView.setItemFocusbale(false);

		List<Object> datas = null;

		// Takes a full page if more items follow it; if the loaded items run out but the total is
		// larger, it asks for more and returns with isfirst still true so the next refresh
		// retries; otherwise it takes the rest.
		if (items.size() > (curFirstPos + postnum)) {
			datas = items.subList(curFirstPos, curFirstPos + postnum);
		} else if (items.size() < totalItems) {

			isfirst = true;
			if (posteDateListener != null) {
				posteDateListener.onNextPageDataRequest(items.size());
			}
			return;
		} else {
			datas = items.subList(curFirstPos, items.size());
		}

		curPageView.initData(datas, selectedDataPosition);
		curPageView.setFirstPosInDataList(curFirstPos);

		// ______________________next_______________________

		nextPageView.setVisibility(View.VISIBLE);
		int nextfirstPos = curFirstPos + postnum;

		// Next page is full, partial, or empty and hidden with first index 0.
		if (items.size() >= nextfirstPos + postnum) {
			nextPageView.initData(
					items.subList(nextfirstPos, nextfirstPos + postnum), -1);
			nextPageView.setFirstPosInDataList(nextfirstPos);

		} else if (items.size() > nextfirstPos) {
			nextPageView.initData(
					items.subList(nextfirstPos, items.size()), -1);
			nextPageView.setFirstPosInDataList(nextfirstPos);
		} else {
			nextPageView.setVisibility(View.INVISIBLE);
			nextPageView.initData(null, -1);
			nextPageView.setFirstPosInDataList(0);
		}

		// At curFirstPos 0 the previous page reuses the current page's data and its stored first
		// index is not updated.
		List<Object> preData = datas;
		int prefirstPos = curFirstPos - postnum;
		if (curFirstPos > 0) {
			prefirstPos = curFirstPos >= 0 ? prefirstPos : 0;
			// curFirstPos is a positive multiple of postnum here, so prefirstPos is at least 0 and
			// the slice is a full page.
			preData = items.subList(prefirstPos, curFirstPos);
			prefirstPos = curFirstPos < 0 ? 0 : prefirstPos;

			prePageView.setFirstPosInDataList(prefirstPos);

		}

		prePageView.initData(preData, selectedDataPosition);

		isfirst = false;

		preWallView = curPageView;

		if (postSetting.isFristItemFocus()) {
			curPageView.setFocusPosition(0);
		}

		if (posteDateListener != null) {
			// Reports page 1 for the first fill.
			posteDateListener.onPageChange(isNext, 1, totalpage);
		}

	}

	/**
	 * Refills the two neighbours of slot curpos from the current page's stored first index; the
	 * current page itself is not reloaded, and the neighbours' stored indexes are kept where no
	 * new slice is taken.
	 */
	private void dodataChange(int curpos) {
		List<Object> preDateList = new ArrayList<Object>();
		List<Object> nextDateList = new ArrayList<Object>();

		int curfirstPos = 0, prefirstPos = 0, nextfirstPos = 0;
		if (curpos == 0) {
			curfirstPos = wallView0.getFirstPosInDataList();

			prefirstPos = wallView2.getFirstPosInDataList();
			nextfirstPos = wallView1.getFirstPosInDataList();
		} else if (curpos == 1) {
			curfirstPos = wallView1.getFirstPosInDataList();
			prefirstPos = wallView0.getFirstPosInDataList();
			nextfirstPos = wallView2.getFirstPosInDataList();
		} else if (curpos == 2) {
			curfirstPos = wallView2.getFirstPosInDataList();
			prefirstPos = wallView1.getFirstPosInDataList();
			nextfirstPos = wallView0.getFirstPosInDataList();
		}

		Log.i(TAG, TAG + "dodatachange0 curpos=" + curpos + " prefirst="
				+ prefirstPos + " curFirstPos= " + curfirstPos
				+ "  nextfirst==" + nextfirstPos + " selectedDataPosition="
				+ selectedDataPosition);

		// add data
		int pagnum = postSetting.getPostPageItemCount();

		// A previous slice is taken only with a full page before the current one; otherwise
		// preDateList stays empty.
		if (curfirstPos >= pagnum) {
			preDateList = items.subList(curfirstPos - pagnum, curfirstPos);
			prefirstPos = curfirstPos - pagnum;
		}

		// With 12 per page, current first 12 and 30 items, 36 > 30 but 24 <= 30, so next gets
		// items 24..29 at first index 24.
		if (pagnum * 2 + curfirstPos <= items.size()) {
			nextDateList = items
					.subList(curfirstPos + pagnum, curfirstPos + 2 * pagnum);
			nextfirstPos = curfirstPos + pagnum;
		} else if (curfirstPos + pagnum <= items.size()) {
			nextDateList = items.subList(curfirstPos + pagnum, items.size());
			nextfirstPos = curfirstPos + pagnum;
		}

		Log.i(TAG, TAG + "dodatachange1 curpos=" + curpos + " prefirst="
				+ prefirstPos + " curFirstPos= " + curfirstPos
				+ "  nextfirst==" + nextfirstPos + " selectedDataPosition="
				+ selectedDataPosition);

		// init data
		if (curpos == 0) {

			wallView2.setFirstPosInDataList(prefirstPos);
			wallView1.setFirstPosInDataList(nextfirstPos);

			wallView2.initData(preDateList, selectedDataPosition);
			wallView1.initData(nextDateList, selectedDataPosition);
			// An empty next page is hidden so the container shows nothing past the last data.
			if (nextDateList != null && nextDateList.size() > 0) {
				wallView1.setVisibility(View.VISIBLE);
			} else {
				wallView1.setVisibility(View.INVISIBLE);
			}
			preWallView = wallView0;
		} else if (curpos == 1) {

			wallView0.setFirstPosInDataList(prefirstPos);
			wallView2.setFirstPosInDataList(nextfirstPos);

			wallView0.initData(preDateList, selectedDataPosition);
			wallView2.initData(nextDateList, selectedDataPosition);
			if (nextDateList != null && nextDateList.size() > 0) {
				wallView2.setVisibility(View.VISIBLE);
			} else {
				wallView2.setVisibility(View.INVISIBLE);
			}
			preWallView = wallView1;
		} else if (curpos == 2) {

			wallView1.setFirstPosInDataList(prefirstPos);
			wallView0.setFirstPosInDataList(nextfirstPos);

			wallView1.initData(preDateList, selectedDataPosition);
			wallView0.initData(nextDateList, selectedDataPosition);
			if (nextDateList != null && nextDateList.size() > 0) {
				wallView0.setVisibility(View.VISIBLE);
			} else {
				wallView0.setVisibility(View.INVISIBLE);
			}
			preWallView = wallView2;
		}

		Log.i(TAG, TAG + "dodatachange curFoucsPos befor=" + curFoucsPos);
		// With the system choosing focus, a vertical forward move subtracts columns*(rows-1), so
		// with 4 columns and 3 rows index 9 becomes 1; backward adds it.
		if (postSetting.isVerticalScroll()) {
			if (postSetting.isFocusPosBySystem()) {
				if (isNext) {
					curFoucsPos = curFoucsPos
							- (postSetting.getPostColumn() * (postSetting
									.getPostRow() - 1));
				} else {
					curFoucsPos = curFoucsPos
							+ (postSetting.getPostColumn() * (postSetting
									.getPostRow() - 1));
				}
			}
		} else {
			// Horizontally, forward subtracts columns-1, so with 4 columns index 3 becomes 0;
			// backward maps 4 to 7.
			if (postSetting.isFocusPosBySystem()) {
				if (isNext) {
					curFoucsPos = curFoucsPos - postSetting.getPostColumn() + 1;
				} else {
					curFoucsPos = curFoucsPos + postSetting.getPostColumn() - 1;
				}
			}
		}

		Log.i(TAG, TAG + "dodatachange curFoucsPos after=" + curFoucsPos);
	}

	/**
	 * Called by a page when focus would leave its edge; stores the request and runs the swap.
	 */
	private PostPageView.INeedPageChangeLisenter iNeedPageChange = new PostPageView.INeedPageChangeLisenter() {

		@Override
		public void pageNeedChange(PostPageView view, boolean isnext0,
				int focusPos, int keycode0, KeyEvent event0) {

			curFoucsPos = focusPos;
			isNext = isnext0;
			keycode = keycode0;
			event = event0;
			preWallView = view;
			
			Log.d(TAG, TAG+" focusPos="+focusPos+" isnext=="+isnext0+" view.getfirstpos=="+view.getFirstPosInDataList());

			dopageChange();
		}
	};

	private synchronized void dopageChange() {

		// 3 marks no slot; a lastPagePos outside 0..2 returns early.
		int curpos = 3;
			
		PostPageView wallview = null;

		if (preWallView != null) {
			preWallView.getIndex();
		}
		
		if (lastPagePos == 0) {
			wallview = wallView0;
			if (isNext) {
				curpos = 1;
			} else {
				curpos = 2;
			}
			
		}else if (lastPagePos == 1) {
			wallview = wallView1;
			if (isNext) {
				curpos = 2;
			} else {
				curpos = 0;
			}
			
		}else if (lastPagePos == 2) {
			wallview = wallView2;
			if (isNext) {
				curpos = 0;
			} else {
				curpos = 1;
			}
			
		}else{
			return;
		}
		
		Log.d("", "PLV---dopageChange  "+isNext+" lastPagePos="+lastPagePos+" firstpos="+wallview.getFirstPosInDataList()+" datasize= "+wallview.getDataSize());
		
		if (isNext) {
			int datapos = wallview.getFirstPosInDataList();
			int datasize = wallview.getDataSize();
			// Last data index on the current page; reaching totalItems-1 means the last page, so
			// nothing turns and the listener hears of it on ACTION_DOWN.
			int curlastpos = datapos + datasize-1;
			
			Log.d("", "PLV---dopageChange isNext  datapos="+datapos+" datasize="+datasize+" curlastpos="+curlastpos+" totalItems= "+totalItems);
			if (curlastpos >= totalItems-1) {
				if(posteDateListener!=null&&event.getAction()==KeyEvent.ACTION_DOWN){
					posteDateListener.lastPageOnKeyDpadDown();
				}
				
				return;
			}else{
				Log.d("", "PLV---dopageChange NextPageDataRequest  curlastpos="+curlastpos+" items.size()="+items.size()+ " totalItems="+totalItems+" PageItemCount= "+postSetting.getPostPageItemCount());
				
				// Prefetches when two pages past the current one reach the loaded count and more
				// exist; last index 11, 12 per page, 36 loaded gives 36 >= 36, asking from offset
				// 36.
				if ((curlastpos+1+postSetting.getPostPageItemCount()*2 >= items.size()) && (items.size() < totalItems)) {
					if (posteDateListener != null) {
						posteDateListener.onNextPageDataRequest(items.size());
					}
				}
			}
		}else{
			int datapos = wallview.getFirstPosInDataList();
			
			// A first index of 0 or less means the first page, so nothing turns.
			if (datapos <= 0) {
				if(posteDateListener!=null&&event.getAction()==KeyEvent.ACTION_DOWN){
					posteDateListener.firstPageOnKeyDpadup();
				}
				
				return;
			}
		}
		
		// Focus is parked on ll_focus before page items lose focusability, so it has somewhere to
		// go during the refill.
		ll_focus.setFocusable(true);
		ll_focus.requestFocus();
		
		Log.d(TAG, TAG+" focusPos=----"+ll_focus.isFocused());
		
		 setAllPageItemFocusbale(false);
		 // All pages shown so the container can scroll into the neighbour; dodataChange then hides
		 // an empty next page.
		 setAllPageVisible(View.VISIBLE);
		

		 dodataChange(curpos);
			
		// The new slot is set here; the focus listener sets it again when the container focuses
		// that page.
		lastPagePos = curpos;

		// Replaying the key makes the container scroll one page the same way; both down and up
		// actions go to myOnKeyDown.
		if (event != null) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				container.myOnKeyDown(keycode, event);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				container.myOnKeyDown(keycode, event);
			}
		}

	}

	private void setAllPageItemFocusbale(boolean b) {
		wallView0.setItemFocusbale(b);
		wallView1.setItemFocusbale(b);
		wallView2.setItemFocusbale(b);
	}

	private void setAllPageVisible(int v) {
		wallView0.setVisibility(v);
		wallView1.setVisibility(v);
		wallView2.setVisibility(v);
	}

	/**
	 * position is inside the current page; null before any data has been laid out.
	 */
	public View getVisibleItemAt(int position) {
		if (preWallView == null) {
			return null;
		} else {
			return preWallView.getItemViewAt(position);
		}

	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}

	public PostSetting getPostSetting() {
		return postSetting;
	}

	public int getSelectedDataPosition() {
		return selectedDataPosition;
	}

	/**
	 * Also stored for later initData calls; viewList must exist, so init has to have run.
	 */
	public void setSelectedDataPosition(int selectedDataPosition) {
		this.selectedDataPosition = selectedDataPosition;

		for (int i = 0; i < viewList.size(); i++) {
			viewList.get(i).setSelectedDataPosition(selectedDataPosition);

		}
	}

	/**
	 * Ceiling page count from refreshAllData; 0 until data arrives.
	 */
	public int getTotalpage() {
		return totalpage;
	}

}
