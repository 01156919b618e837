/*
 * An abstract adapter-backed grid for key-driven navigation that keeps a focus rectangle over a
 * grid of equal-size cells and scrolls its content with two Scrollers. onLayout is the hub: it
 * sizes cells once through initItemSize, then feeds contentScroller into mScrollX/mScrollY and
 * focusScroller into focusRect, clamps both, and passes the scroll delta to the subclass hooks
 * removeNonVisibleItems, fillList and positionItems. It reposts layout while either scroller runs.
 * Key presses go through doKeyDown, which halts running scrolls and hands off to the subclass
 * press handlers; the scrolling start methods notify listeners at once and again after a delay
 * through posted runnables. dispatchDraw paints the focus drawables under the children, and
 * adapter changes clear the children so the next layout rebuilds them.
 */
package com.quatetor.appstore.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.quatetor.appstore.logic.IKeyCallBack;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.view.PageBase;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Subclasses supply the key handlers and the three layout hooks; this class owns the scroll, focus
 * and listener state they read.
 */
public abstract class AbsListViewCenter extends AdapterView<ListAdapter> {

	/**
	 * A callback to be used when item being focused is changed.
	 */
	public interface OnItemFocusChangedListener {
		/**
		 * Callback method to be invoked when the focused item has changed.
		 * 
		 * @param view
		 *            current selected view
		 * @param position
		 *            the position of the focused item in the adapter
		 */
		void onFocusChanged(View view, int position, boolean longScrollingFlag, int keyCode);
		
	}
	/**
	 * Told of every key up, and of each key down that doKeyDown accepts while keyStatus is false,
	 * before the view acts on it.
	 */
	private IKeyCallBack  keyListener;
	/**
	 * A callback to be used when item being selected is changed.
	 */
	public interface OnItemSelectedListener {
		/**
		 * Callback when an item in this AdapterView has been selected. 
		 * 
		 * @param parent
		 *        The AdapterView where the selection happened.
		 * @param view
		 *        The view within the AdapterView that is the new selected
		 *        item.
		 * @param position
		 *        the position of view in the adapter.
		 * @param id
		 *        The id of the selected view.
		 * @param scrollDirection
		 *        scroll direction, whether left or right.
		 */
		void onSelected(AdapterView<?> parent, View view, int position, long id,
				boolean longScrollingFlag, boolean scrollDirection);
	}
	
	
	/**
	 * duration for the focused view scale animation.
	 */
	private static final int FOCUS_VIEW_ANIMATION_DURATION = 100;
	
	protected static final int LONG_SCROLL_SPEED = 40;
	protected static final int SINGLE_SCROLL_DURATION = 500;
	
	protected int bottomEdge;
	protected Camera camera = null;
	protected int columnCount = 1;
	/**
	 * Mirrors the adapter count, refreshed by setAdapter and by each data set notification, and
	 * used as the modulus that wraps computed positions.
	 */
	protected int itemCount;
	protected int rowCount;
	
	private int focusPaddingBottom;
	private int focusPaddingLeft;
	private int focusPaddingRight;
	private int focusPaddingTop;
	
	/**
	 * The rectangle of the focus area
	 */
	protected Rect focusRect;
	
	/**
	 * Extra inset inside the view padding; initItemSize adds the rounding remainder of the cell
	 * size to the right and bottom values.
	 */
	private int visiblePaddingBottom;
	private int visiblePaddingLeft;
	private int visiblePaddingRight;
	private int visiblePaddingTop;
	
	/**
	 * Set by initItemSize as the inner bounds of the cell grid; the focus and layout math measure
	 * from leftEdge and topEdge.
	 */
	protected int leftEdge;
	/**
	 * Starts at -1, so mFirstViewIndex + 1 is the adapter position of child 0, as onLongPress and
	 * the position formulas assume.
	 */
	protected int mFirstViewIndex;
	
	protected int mLastViewIndex;
	protected int rightEdge;
	protected int topEdge;

	private Drawable mainFocusDrawable;
	
	protected Scroller focusScroller;
	
	/**
	 * Last focusScroller position already applied to focusRect; onLayout subtracts it from the
	 * current position so each pass moves the rectangle only by the new distance.
	 */
	protected int focusScrollerLastX;
	
	protected int focusScrollerLastY;

	/**
	 * Scroll offset at the previous layout; onLayout takes mCurrentX - mScrollX as dx, so going
	 * from 0 to a scroll of 120 yields dx = -120 for the subclass hooks.
	 */
	private int mCurrentX, mCurrentY;
	protected int mScrollX, mScrollY;
	
	/**
	 * onChanged sets mDataChanged so the next layout also zeroes the scroll state; onInvalidated
	 * only refreshes the count, clears the children and relayouts.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized (AbsListViewCenter.this) {
				mDataChanged = true;
				itemCount = mAdapter.getCount();
				reset();
				resetMainFocusDrawable();
			}
		}
		@Override
		public void onInvalidated() {
			itemCount = mAdapter.getCount();
			reset();
			resetMainFocusDrawable();
		}
	};
	
	protected ListAdapter mAdapter;
	
	/**
	 * Last key code taken by doKeyDown, passed on to the focus listener.
	 */
	protected int keyCode;
	/**
	 * whether content scrolling when key down or not
	 */
	public boolean keyLongPressScrollingFlag = false;
	/**
	 * whether content scrolling or not
	 */
	public boolean keyStatus = false;

	protected Scroller contentScroller;
	
	private GestureDetector mGesture;

	public AbsListViewCenter(Context context) {
		super(context);
		initView();
	}

	public AbsListViewCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}


	@SuppressLint("NewApi")
	public void amplifyFocusedView() {
		View view = getSelectedView();
		Animator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1, focusViewScaleX);
		anim1.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
		Animator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1, focusViewScaleY);
		anim2.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
		anim1.start();
		anim2.start();
	}

	/**
	 * Clamps focusRect to whole cells: the (int) casts drop a partial column or row. With
	 * visibleColCount 4.5, itemWidth 200 and leftEdge 0, the right limit is 800, so an overflowing
	 * rectangle becomes 600..800 in column 3. After any clamp the rectangle is exactly one cell
	 * wide or tall.
	 */
	protected void checkFocusBoundary() {	
		if (focusRect.left < leftEdge) {
			focusRect.left = leftEdge;
			focusRect.right = leftEdge + itemWidth;
			focusColumnInScreen = 0;
		}
		if (focusRect.right > leftEdge + (int)visibleColCount * itemWidth) {
			focusRect.right = leftEdge + (int)visibleColCount * itemWidth;
			focusRect.left = leftEdge + (int)visibleColCount * itemWidth - itemWidth;
			focusColumnInScreen = (int)visibleColCount - 1;
		}
		if (focusRect.top < topEdge) {
			focusRect.top = topEdge;
			focusRect.bottom = topEdge + itemHeight;
			focusRowInScreen = 0;
		}
		if (focusRect.bottom > topEdge + (int)visibleRowCount * itemHeight) {
			focusRect.bottom = topEdge + (int)visibleRowCount * itemHeight;
			focusRect.top = topEdge + (int)visibleRowCount * itemHeight - itemHeight;
			focusRowInScreen = (int)visibleRowCount - 1;
		}
	}


	/**
	 * In loop mode the limits are the int extremes, so this clamps nothing.
	 */
	protected void checkScrollBoundary() {
		if (mScrollX < mMinX) {
			mScrollX = mMinX;
		}
		if (mScrollX > mMaxX) {
			mScrollX = mMaxX;
		}
		if (mScrollY < mMinY) {
			mScrollY = mMinY;
		}
		if (mScrollY > mMaxY) {
			mScrollY = mMaxY;
		}
	}


	/**
	 * perform child item transformation, controlling child item scaling
	 * represent focus or unfocus
	 */
	@SuppressLint("NewApi")
	protected void doChildTransformation(View child) {
		// Only scaleX is changed here. A child in the focused row (disTop 0.2 or less) half a cell
		// to the right gets, with focusViewScaleX 1.1, a scale of 0.1 * 0.5 + 1 = 1.05; a column
		// neighbour is treated the same way using disTop.
		if (hasFocus() && focusViewScaleFlag) {
			int childLeft = child.getLeft();
			int childTop = child.getTop();
			int focusLeft = focusRect.left;
			int focusTop = focusRect.top;
			
			// disLeft and disTop are fractions of an item, so the scale falls from
			// focusViewScaleX at distance 0 to 1 at one item away.
			float disLeft = Math.abs((childLeft - focusLeft) / (float) itemWidth);
			float disTop = Math.abs((childTop - focusTop) / (float) itemHeight);
			if (disLeft <= 1 && 0.2 >= disTop) {
				child.setScaleX((focusViewScaleX - 1) * (1 - disLeft) + 1);
			} else if (disTop <= 1 && 0.2 >= disLeft) {
				child.setScaleX((focusViewScaleX - 1) * (1 - disTop) + 1);
			} else {
				child.setScaleX(1);
			}
		} else {
			child.setScaleX(1);
		}
	}
	
		protected OnItemSelectedListener onItemSelectedListener;

		public void setOnItemSelectedListener(OnItemSelectedListener listener){
				this.onItemSelectedListener=listener;
		}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		L.d("KeyCode---------1333333-----dispatchKeyEvent="+event.getAction());
		return super.dispatchKeyEvent(event);
	}
	
	public abstract boolean doKeyLongPressEvent(int keyCode, KeyEvent event);
	public abstract boolean doKeySimplePressEvent(int keyCode);
	public abstract void doKeycodeDpadDown();
	public abstract void doKeycodeDpadUp();
	
	protected abstract void fillList(int dx, int dy);
	/**
	 * get the adapter of the current listview 
	 */
	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	protected int mDisplayOffset = 0;
	/**
	 * get the first index whose child has created
	 */
	public int getFirstViewIndex() {
		return mFirstViewIndex;
	}

	/**
	 * get the selected item position in adapter which has focus
	 */
	public int getFocusColumnInAdapter() {
		// Example: focusColumnInScreen 2, mFirstViewIndex 4 and itemCount 10 give (2 + 4 + 1) % 10
		// = 7; the modulo wraps positions in loop mode.
		return (focusColumnInScreen + mFirstViewIndex + 1) % itemCount ;
	}

	/**
	 * get the selected column, the selected index whose child has been
	 * positioned on the screen and it is not the adapter's absolute index
	 */
	public int getFocusColumnInScreen() {
		return focusColumnInScreen;
	}

	/**
	 * get the selected row in the adapter
	 */
	public int getFocusRowInAdpater() {
		return focusRowInScreen + mFirstRowIndex;
	}

	/**
	 * get the selected row, the selected index whose child has been
	 * positioned on the screen and it is not the adapter's absolute index
	 */
	public int getFocusRowInScreen() {
		return focusRowInScreen;
	}
	/**
	 * get focus rectangle
	 */
	@Override
	public void getFocusedRect(Rect r) {
		// Copies the values into the caller's rectangle rather than handing out focusRect itself.
		r.left = focusRect.left;
		r.right = focusRect.right;
		r.top = focusRect.top;
		r.bottom = focusRect.bottom;
	}
	
	public boolean getKeyStatus() {	
		return keyStatus;	
	}

	/**
	 * get the last index whose child has created
	 */
	public int getLastViewIndex() {
		return mLastViewIndex;
	}
	/**
	 * get the current selected view
	 */
	@Override
	public View getSelectedView() {
		// Picks the last child whose top-left corner lies within half a cell of focusRect's
		// top-left; if none matches it falls back to child 0, which is null when there are no
		// children.
		int selectIdx = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int deltaLeft = child.getLeft() - focusRect.left;
			int deltaRight = child.getTop() - focusRect.top;
			if (Math.abs(deltaLeft) < itemWidth / 2 && Math.abs(deltaRight) < itemHeight / 2) {
				selectIdx = i;
			}
		}
		return getChildAt(selectIdx);
	}
	/**
	 * get visible column number of the listview 
	 */
	public float getVisibleColumnNum() {
		return visibleColCount;
	}

	/**
	 * get visible padding 
	 */
	public int getVisiblePaddingBottom() {
		return visiblePaddingBottom;
	}

	/**
	 * get visible padding 
	 */
	public int getVisiblePaddingLeft() {
		return visiblePaddingLeft;
	}

	/**
	 * get visible padding 
	 */
	public int getVisiblePaddingRight() {
		return visiblePaddingRight;
	}

	/**
	 * get visible padding 
	 */
	public int getVisiblePaddingTop() {
		return visiblePaddingTop;
	}
	
	/**
	 * init listview
	 */
	private void initView() {
		// -1 so that the first child created maps to adapter position 0.
		mFirstViewIndex = -1;		
		mLastViewIndex = 0;		
		mDisplayOffset = 0;
		mCurrentX = 0;
		mCurrentY = 0;
		mScrollX = 0;
		mScrollY = 0;
		camera = new Camera();
		
		contentScroller = new Scroller(getContext());
		focusScroller = new Scroller(getContext());
		mGesture = new GestureDetector(getContext(), mOnGesture);
		
		focusRect = new Rect();
		
		// Default focus highlight taken from a platform drawable until setMainFocusDrawable
		// replaces it.
		mainFocusDrawable = getContext().getResources().getDrawable(android.R.drawable.gallery_thumb);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	protected void initFocusRect() {
		// Places the rectangle on the cell given by focusColumnInScreen and focusRowInScreen,
		// counted from the grid edges.
		focusRect.left = leftEdge + focusColumnInScreen * itemWidth;
		focusRect.top = topEdge + focusRowInScreen * itemHeight;
		focusRect.right = focusRect.left + itemWidth+21;
		focusRect.bottom = focusRect.top + itemHeight;
	}
	
	protected void initItemSize() {
		// Example: width 1920, no view padding and visible padding 60 on both sides leave 1800;
		// with 7 visible columns itemWidth is 257, and 257 * 7 = 1799, so the 1 pixel remainder
		// goes to visiblePaddingRight and the grid ends exactly on a cell boundary.
		int orignListWidth = getWidth() - getPaddingLeft() - getPaddingRight() - visiblePaddingLeft
				- visiblePaddingRight;
		int orignListHeight = getHeight() - getPaddingTop() - getPaddingBottom() - visiblePaddingTop
				- visiblePaddingBottom;
		
		Log.d("LAYOUT-TEST", "LAYOUT-TEST------i="+orignListWidth+",j="+orignListHeight);
		itemHeight = (int) (orignListHeight / visibleRowCount);
		itemWidth = (int) (orignListWidth / visibleColCount);
		Log.d("LAYOUT-TEST:", "LAYOUT-TEST------itemWidth="+itemWidth+",itemHeight="+itemHeight);
		Log.d("LAYOUT-TEST:", "LAYOUT-TEST------visibleRowCount="+visibleRowCount+",visibleColCount="+visibleColCount);
		
		int adjustListWidth = orignListWidth - (int) (itemWidth * visibleColCount);
		int adjustListHeight = orignListHeight - (int) (itemHeight * visibleRowCount);
		Log.d("LAYOUT-TEST:", "LAYOUT-TEST------itemWidth*visibleColCount="+itemWidth*visibleColCount
				+",itemHeight*visibleRowCount="+itemHeight*visibleRowCount);
		visiblePaddingRight += adjustListWidth;
		visiblePaddingBottom += adjustListHeight;
		
		leftEdge = getPaddingLeft() + visiblePaddingLeft;
		rightEdge = getWidth() - getPaddingRight() - visiblePaddingRight;
		topEdge = getPaddingTop() + visiblePaddingTop;
		bottomEdge = getHeight() - getPaddingBottom() - visiblePaddingBottom;
		Log.d("LAYOUT-TEST:", "LAYOUT-TEST------leftEdge="+leftEdge+",rightEdge="+rightEdge+",topEdge="+topEdge+",bottomEdge="+bottomEdge);
		initFocusRect();
		// scrolling coordinate boundary definition
		if (loopFlag) {
			mMaxX = Integer.MAX_VALUE;
			mMinX = Integer.MIN_VALUE;
			mMaxY = Integer.MAX_VALUE;
			mMinY = Integer.MIN_VALUE;
		} else {
			if (mAdapter != null) {
				// Without looping, scrolling stops at the last item: 10 items of width 200 give
				// mMaxX = 1800. The limits stay as they were when there is no adapter.
				mMaxX = itemWidth * (mAdapter.getCount() - 1);
				mMaxY = itemHeight * (mAdapter.getCount() - 1);
			}
			mMinX = 0;
			mMinY = 0;
		}
	}

	protected boolean onDown(MotionEvent event) {
		return true;
	}
	
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Vertical only, with x pinned at 0 and y bounded to 0..mMaxY; the velocity is negated
		// because the scroll offset moves opposite to the finger. The relayout then lets onLayout
		// read the scroller.
		contentScroller.fling(0, mScrollY, 0, (int) -velocityY,
				0, 0, 0, mMaxY);

		requestLayout();
		invalidate();
		
		return true;
	}

	// overwrite the method
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return doKeyDown(keyCode, event);
	}

	/**
	 * Called when key down
	 */
	public boolean doKeyDown(int keyCode, KeyEvent event) {
		if(!keyStatus){	
		if (keyListener!=null) {
			keyListener.onKeyDown(keyCode, event);
		}
		this.keyCode = keyCode;
		// The scroll jumps to its target so the next key starts from a settled position.
		if (!contentScroller.isFinished()) {
			// content scroller stop fling immediately
			contentScroller.forceFinished(true);
			mScrollX = contentScroller.getFinalX();
			mScrollY = contentScroller.getFinalY();
			singleScrollingFlag = false;
			getHandler().removeCallbacks(focusChangeRunnable);
		}
		if (!focusScroller.isFinished()) {
			// focus scroller stop fling immediately
			focusScroller.forceFinished(true);
			// Applies only the distance not yet taken from the focus scroller, so the rectangle
			// lands exactly on its target.
			int dx = focusScroller.getFinalX() - focusScrollerLastX;
			int dy = focusScroller.getFinalY() - focusScrollerLastY;

			synFocusRect(dx, dy, 255);
			// reset the state
			singleScrollingFlag = false;
		}
		if (keyStatus) {
			return doKeyLongPressEvent(keyCode, event);
		} else {
			return doKeySimplePressEvent(keyCode);
		}
		}
		return false;
	}
	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {		
		return doKeyUp(keyCode, event);
	}


	public boolean doKeyUp(int keyCode, KeyEvent event) {
		if (keyListener!=null) {
			keyListener.onKeyUp(keyCode, event);
		}
		// The first key up after a long-press scroll only clears that flag and leaves keyStatus
		// set; any other key up releases keyStatus for the next press.
		if (keyLongPressScrollingFlag) {
			keyLongPressScrollingFlag = false;
		} else {
			keyStatus = false;
		}
		return super.onKeyUp(keyCode, event);
	}
	

	/**
	 * When true, the next layout with a non-zero size recomputes cell size and edges; setAdapter
	 * sets it again.
	 */
	protected boolean initFlag = true;
	boolean isFocusFirstToBottomEdge = false;
	boolean isFocusFirstToLeftEdge = true;
	boolean isFocusFirstToRightEdge = true;
	boolean isFocusFirstToTopEdge = false;
	/**
	 * Stays -1 until initItemSize runs, so cell math must not happen before the first sized
	 * layout.
	 */
	protected int itemHeight = -1;
	protected int itemWidth = -1; 
	boolean longScrollingFlag = false;
	/**
	 * Called when setting layout
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {	
		super.onLayout(changed, left, top, right, bottom);

		// Nothing can be sized without an adapter and a measured view, so layout waits for a later
		// pass.
		if (mAdapter == null || getHeight() == 0 || getWidth() == 0) {
			Log.i("TODO", "onkey ABSListView_TV.onLayout mAdapter is null or height  = 0 or width = 0");
			return;
		}
		if (initFlag) {
			// init first flag
			initFlag = false;
			initItemSize();
		}
		if (itemWidth == 0 || itemHeight == 0) {
			Log.i("TODO", "onkey ABSListView_TV.onLayout itemWidth  = 0 or itemHeight = 0");
			return;
		}
		// refresh the mScrollX,mScrollY through the scroller
		if (contentScroller.computeScrollOffset()) {
			mScrollX = contentScroller.getCurrX();
			mScrollY = contentScroller.getCurrY();
		}
		if (focusScroller.computeScrollOffset()) {
			// position focus
			int dx = focusScroller.getCurrX() - focusScrollerLastX;
			int dy = focusScroller.getCurrY() - focusScrollerLastY;
			synFocusRect(dx, dy, 255);
			
			focusScrollerLastX = focusScroller.getCurrX();
			focusScrollerLastY = focusScroller.getCurrY();
		}

		// reset the scroll state when the data has changed
		if (mDataChanged) {
			mScrollX = 0;
			mScrollY = 0;
			mCurrentX = 0;
			mCurrentY = 0;	
			removeAllViewsInLayout();
			mDataChanged = false;
			mLastRowIndex = 0;
			mFirstRowIndex = 0;
			mFirstViewIndex = -1;
			mLastViewIndex = 0;
		}
		
		// Clamping comes before the delta so the subclass hooks never see a move past the limits;
		// children leaving the view are removed before new ones are filled in, and then all are
		// positioned.
		checkScrollBoundary();
		checkFocusBoundary();
		int dx = mCurrentX - mScrollX;
		int dy = mCurrentY - mScrollY;
		mCurrentX = mScrollX;
		mCurrentY = mScrollY;
		removeNonVisibleItems(dx, dy);
		fillList(dx, dy);
		positionItems(dx, dy);
		
		if (!contentScroller.isFinished()) {
			post(new Runnable() {

				@Override
				public void run() {
					requestLayout();
					postInvalidate();
				}
			});
		} else {
			// onSingleScrollingEnd clears singleScrollingFlag, so if it runs here the check in the
			// focus branch below does not call it a second time in the same pass.
			if (singleScrollingFlag) {
				onSingleScrollingEnd();
			}
		}
		
		if (!focusScroller.isFinished()) {
			post(new Runnable() { 
				@Override
				public void run() {
					requestLayout();
					postInvalidate();
				}
			});
		} else {
			if (!keyStatus) {
				if (singleScrollingFlag) {
					onSingleScrollingEnd();
				}
			}
		}
	}

	/**
	 * Resends the settled focus notification 300 ms after the long scroll stops, cancelling any
	 * one already queued.
	 */
	protected void onLongScrollingEnd() {
		longScrollingFlag = false;
		if (getHandler() != null) {
			if(focusChangeRunnable != null){
				getHandler().removeCallbacks(focusChangeRunnable);
				postDelayed(focusChangeRunnable, 300);
			}
		}
	}

	protected void onLongScrollingStart() {
		getHandler().removeCallbacks(focusChangeRunnable);
		getHandler().removeCallbacks(selectedChangeRunnable);
		if (onItemFocusChangedListener != null) {
			// The position formula adds the first row index, the column, the first view index + 1
			// and row times columnCount, modulo itemCount: 0 + 2 + 4 + 1 + 1 * 3 = 10 for 20
			// items. The false flag marks an immediate, not yet settled notice.
			onItemFocusChangedListener.onFocusChanged(getSelectedView(),
					(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
							* columnCount)
							% itemCount, false, keyCode);
		}
		if (onItemSelectedListener != null &&getSelectedView()!=null) {
			
					 View vTemp = getSelectedView();
					// Selection is reported only when the selected view is a PageBase.
					if (vTemp!=null&&vTemp instanceof PageBase) {
						onItemSelectedListener.onSelected(this, getSelectedView(), 
								(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
										* columnCount)
										% itemCount, getSelectedView().getId(), false,isleft);	
					}
		}
		
		
		longScrollingFlag = true;
	
	}

	/**
	 * The same formula the listener notifications use, so callers see the same position the
	 * listeners were given.
	 */
	public int getSelectedPosition(){
	   int pos = (mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
			* columnCount)
			% itemCount;
	   return pos;
	}
	protected void onSingleScrollingEnd() {
		// Releases keyStatus so doKeyDown accepts the next key, and relayouts.
		singleScrollingFlag = false;	
		requestLayout();
		keyStatus = false;
	}

	protected void onSingleScrollingStart() {
		isFocusFirstToBottomEdge = false;
		isFocusFirstToLeftEdge = false;
		isFocusFirstToRightEdge = false;
		isFocusFirstToTopEdge = false;
		keyStatus = true;
		singleScrollingFlag = true;
	    requestLayout();
		invalidate();

		// Listeners get an immediate notice with the flag false, then the delayed runnables below
		// repeat it with true.
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener.onFocusChanged(getSelectedView(),
					(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
							* columnCount)
							% itemCount, false, keyCode);
		}
		if (onItemSelectedListener != null) {
		
			    L.d("container  OnItemSelected---------------onItemSelectedListener is not null");
				if (getSelectedView()!=null) {  
					  L.d("container  OnItemSelected---------------getSelectedView is not null-->"+getSelectedView());
				     View vTemp = getSelectedView();
					  L.d("container  OnItemSelected---------------vTemp is not null-->"+vTemp);
					if (vTemp!=null&&vTemp instanceof PageBase) {
						onItemSelectedListener.onSelected(this, getSelectedView(), 
								(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
										* columnCount)
										% itemCount, getSelectedView().getId(), false,isleft);	
					}
				}			
  			}
		
		// Removing before posting keeps only the latest pending call, so quick presses produce one
		// settled notice 250 ms (focus) or 350 ms (selection) after the last press.
		getHandler().removeCallbacks(focusChangeRunnable);
		postDelayed(focusChangeRunnable, 250);
		
		getHandler().removeCallbacks(selectedChangeRunnable);
		postDelayed(selectedChangeRunnable, 350);
	}
	
	/**
	 * Delayed focus notice; it reads the focus state when it runs, not when it was posted.
	 */
	private Runnable focusChangeRunnable = new Runnable() {
		@Override
		public void run() {
			if (onItemFocusChangedListener != null) {
				onItemFocusChangedListener.onFocusChanged(getSelectedView(),
						(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
								* columnCount)
								% itemCount, true, keyCode);
			}
		}
	};		
	
	/**
	 * Delayed selection notice, sent only for a PageBase child, with the settled flag true.
	 */
	private Runnable selectedChangeRunnable= new Runnable() {
		@Override
		public void run() {
			if (onItemSelectedListener != null &&getSelectedView()!=null) {
				     View vTemp = getSelectedView();
				    L.d("container  OnItemSelected----------abslistview1-------vTemp="+vTemp);
				    L.d("container  OnItemSelected----------abslistview2-------vTemp="+getSelectedView());
					if (vTemp!=null&&vTemp instanceof PageBase) {
						onItemSelectedListener.onSelected(AbsListViewCenter.this, getSelectedView(), 
								(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen
										* columnCount)
										% itemCount, 
										getSelectedView().getId(), true,isleft);	
					}
				}			
		}
    };
	
	protected abstract void positionItems(int dx, int dy);
	
	protected abstract void removeNonVisibleItems(int dx, int dy);

	/**
	 * Drops every child and asks for layout, so onLayout rebuilds the visible items from the
	 * adapter.
	 */
	private void reset() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	protected abstract void resetMainFocusDrawable();


	@Override
	public void scrollTo(int x, int y) {
		// Animates from the current offset using the Scroller's default duration; onLayout then
		// reads the scroller on each pass.
		contentScroller.startScroll(mScrollX, mScrollY, x - mScrollX, y - mScrollY);
		requestLayout();
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// isleft is static, so this resets the direction for every instance of the class.
		isleft = false;
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
			mDataChanged = true;
			resetMainFocusDrawable();
		}
		mAdapter = adapter;
		// The new adapter must not be null, because the observer is registered on it at once.
		mAdapter.registerDataSetObserver(mDataObserver);
		itemCount = mAdapter.getCount();
		if (focusableFlag) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		}
		initFlag = true;
		reset();
	}

	/**
	 * set the number of column of the listview
	 */
	public void setColumnNum(int i) {
		// Used as the row stride in the position formulas.
		columnCount = i;
	}

	/**
	 * Set the index of the selected column on the screen.
	 */
	public void setFocusColumnInScreen(int i) {
		// Moves the rectangle at once with no boundary check; checkFocusBoundary runs only on the
		// next layout or focus move.
		focusColumnInScreen = i;
		initFocusRect();
		invalidate();
	}

	/**
	 * set the padding of the focus rectangle
	 */
	public void setFocusPadding(int left, int top, int right, int bottom) {
		focusPaddingLeft = left;
		focusPaddingTop = top;
		focusPaddingRight = right;
		focusPaddingBottom = bottom;
	}

	/**
	 * set the index of the selected row on the screen.
	 */
	public void setFocusRowInScreen(int i) {
		focusRowInScreen = i;
		initFocusRect();
		invalidate();
	}
	
	protected boolean focusViewScaleFlag = false;
	protected float focusViewScaleX = 1.1f;
	protected float focusViewScaleY = 1.1f;
	
	/**
	 * Turning scaling on enables custom child drawing order; scale changes themselves happen in
	 * doChildTransformation and the focus animations.
	 */
	public void setFocusViewScale(boolean flag, float scaleX, float scaleY) {
		focusViewScaleFlag = flag;
		if (focusViewScaleFlag) {
			setChildrenDrawingOrderEnabled(true);
		}
		
		focusViewScaleX = scaleX;
		focusViewScaleY = scaleY;
	}
	
	private boolean focusableFlag = true;
	
	/**
	 * set whether the listview can get focus or not
	 */
	public void setFocusableFlag(boolean flag) {
		focusableFlag = flag;
	}
	
	protected boolean loopFlag = false;
	
	/**
	 * Read only in initItemSize, so it takes effect at the next sizing pass, such as after
	 * setAdapter.
	 */
	public void setLoopFlag(boolean flag) {
		loopFlag = flag;
	}
	protected boolean mDataChanged = false;
	public void setMainFocusDrawable(Drawable drawable) {
		mainFocusDrawable = drawable;
	}

	protected OnItemClickListener mOnItemClicked;
	/**
	 * set the listener that reacts ,when items in listview was clicked
	 */
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}
	
	protected OnItemFocusChangedListener onItemFocusChangedListener;
	/**
	 * set focus changed listener
	 */
	public void setOnItemFocusChangedListener(OnItemFocusChangedListener listener) {
		onItemFocusChangedListener = listener;
	}

	protected OnItemLongClickListener mOnItemLongClicked;
	/**
	 * set long click listener 
	 */
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}
	
	protected int focusColumnInScreen = 0;
	protected int focusRowInScreen = 0;
	GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		// Compares raw screen coordinates with the child's bounds on screen, so parent offsets do
		// not matter.
		private boolean isEventWithinView(MotionEvent event, View v) {
			Rect viewRect = new Rect();

			int screenLoc[] = new int[2];
			v.getLocationOnScreen(screenLoc);
			int left = screenLoc[0];
			int top = screenLoc[1];
			int right = left + v.getWidth();
			int bottom = top + v.getHeight();

			viewRect.set(left, top, right, bottom);

			int touchX = (int) event.getRawX();
			int touchY = (int) event.getRawY();

			return viewRect.contains(touchX, touchY);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, 
				float velocityX, float velocityY) {
			return AbsListViewCenter.this.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			// Reports the first child under the touch, with adapter position mFirstViewIndex + 1 +
			// i.
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = getChildAt(i);	
				if (!isEventWithinView(e, v)) {
					continue;
				}
				if (mOnItemLongClicked != null) {
					mOnItemLongClicked.onItemLongClick(AbsListViewCenter.this, v,
							mFirstViewIndex + 1 + i, 
							mAdapter.getItemId(mFirstViewIndex + 1 + i));
				}
				break;
			}
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized (AbsListViewCenter.this) {
				// Adds the finger distance to the offset without clamping; onLayout clamps on the
				// next pass.
				mScrollX += (int) distanceX;
				mScrollY += (int) distanceY;

				requestLayout();
				invalidate();
			}
			return true;
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	};
	
	
	protected int mFirstRowIndex = 0;
	protected Queue<View> mRemovedViewQueue = new LinkedList<View>();
	
	private Drawable secondFocusDrawable;
	private boolean secondfocusDrawFlag = false;
	/**
	 * The second drawable is painted only while the view lacks focus, beneath the main one.
	 */
	public void setSecondFocusDrawable(Drawable drawable){
		
		secondFocusDrawable = drawable;
		secondfocusDrawFlag = true;
		
	}
	
	protected boolean singleScrollingFlag = false;
	
	@Override
	public void setSelection(int position) {
         // Selection by position is not supported: the call prints a stack trace and changes
         // nothing.
         try {
			throw new Exception("不支持selection");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	protected float visibleColCount = 1;
	protected float visibleRowCount = 1;
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
		// Focus drawables are painted before the children, so they sit behind them, inset by the
		// focus padding.
		if(secondfocusDrawFlag){
			if(!hasFocus()){
				secondFocusDrawable.setBounds(focusRect.left + focusPaddingLeft, focusRect.top
						+ focusPaddingTop, focusRect.right - focusPaddingRight, focusRect.bottom
						- focusPaddingBottom);
				secondFocusDrawable.draw(canvas);
			}
		}
		if (mainFocusDrawable != null) {
			mainFocusDrawable.setBounds(focusRect.left + focusPaddingLeft, focusRect.top
					+ focusPaddingTop, focusRect.right - focusPaddingRight, focusRect.bottom
					- focusPaddingBottom);
			mainFocusDrawable.draw(canvas);
		}
			super.dispatchDraw(canvas);
			syncLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// touch events go to the children and to the gesture detector as well
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The non-short-circuit | makes the gesture detector see every event, even one a child has
		// consumed.
		return super.dispatchTouchEvent(e) | mGesture.onTouchEvent(e);
	}

	protected void addAndMeasureChild(final View child, int viewPos) {
		// Children without layout params get one cell's size; either way they are measured exactly
		// to the cell size.
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(itemWidth, itemHeight);
		}
		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
	}

	private void syncLayout() {}

	public int getCenterItemFocusIndex() {
		return lastFocus;
	}

	public boolean getScrollDirection(){
		return isleft;
	}
	/**
	 * Static, so the scroll direction is shared by all instances.
	 */
	protected static boolean isleft = false;
	/**
	 * Only stored and returned here; -1 until set.
	 */
	private int lastFocus = -1;
	public void setCenterItemFocusIndex(int pos) {	
		lastFocus = pos;
	}

	protected void synFocusRect(int dx, int dy, int fade) {
				
		focusRect.left = focusRect.left + dx;
		focusRect.top = focusRect.top + dy;
		focusRect.right = focusRect.right + dx;
		focusRect.bottom = focusRect.bottom + dy;
		
		checkFocusBoundary();
		
		// Rounds to the nearest cell: with leftEdge 0 and itemWidth 200, left 310 gives column 1
		// with offset 110, which is over 100, so the column becomes 2.
		int displayCol = (focusRect.left - leftEdge) / itemWidth;
		int displayOff = (focusRect.left - leftEdge) % itemWidth;
		if (displayOff > itemWidth / 2) {
			focusColumnInScreen = displayCol + 1;
		} else {
			focusColumnInScreen = displayCol;
		}
		
		int displayRow = (focusRect.top - topEdge) / itemHeight;
		int displayRowOff = (focusRect.top - topEdge) % itemHeight;
		if (displayRowOff > itemHeight / 2) {
			focusRowInScreen = displayRow + 1;
		} else {
			focusRowInScreen = displayRow;
		}
	}
	/**
	 * whether the listview is scrolling or not
	 */
	public boolean isScolling() {
		return !contentScroller.isFinished();
	}

	/**
	 * A fraction allows a partly visible column; it is read only when cells are sized.
	 */
	public void setVisibleColumnNum(float col) {
		visibleColCount = col;
	}
	/**
	 * set the visible padding
	 */
	public void setVisiblePadding(int left, int top, int right, int bottom) {
		// Must be set before sizing; initItemSize later adds the rounding remainder to the right
		// and bottom values.
		visiblePaddingLeft = left;
		visiblePaddingTop = top;
		visiblePaddingRight = right;
		visiblePaddingBottom = bottom;
	}
	public void setVisibleRowNum(float row) {
		visibleRowCount = row;	
	}
	@SuppressLint("NewApi")
	public void shrinkFocusedView() {
		View view = getSelectedView();
		Animator anim1 = ObjectAnimator.ofFloat(view, "scaleX", focusViewScaleX, 1);
		anim1.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
		Animator anim2 = ObjectAnimator.ofFloat(view, "scaleY", focusViewScaleY, 1);
		anim2.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
		anim1.start();
		anim2.start();		
	}


	public void setOnKeyLinster(IKeyCallBack keyListener ){
		this.keyListener =keyListener;
	}
	
	protected int             mLastRowIndex           = 0;
    
    /**
     * Stay 0 until initItemSize sets them, which clamps scrolling to the origin.
     */
    protected int             mMaxX                   = 0;

    protected int             mMaxY                   = 0;

    protected int             mMinX                   = 0;

    protected int             mMinY                   = 0;
    
}
