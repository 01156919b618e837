/*
 * An abstract, key-driven adapter view that lays out equally sized item cells in a grid and moves
 * a focus rectangle over them. onLayout runs each frame: it advances a content scroller and a
 * focus scroller, clamps scroll and focus, and turns the change in scroll offset into a dx/dy
 * delta. Subclasses use that delta to remove, add and place children. Key presses are blocked
 * while a single-step scroll is running, through keyStatus, and are released on key-up.
 * Focus-change listeners get a provisional callback when a scroll starts and a final one from a
 * delayed runnable.
 */
package com.quatetor.appstore.widgets;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.logic.IKeyCallBack;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.CommonUtil;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Subclasses supply child removal, filling and positioning for each layout pass, plus the key
 * handlers and resetMainFocusDrawable.
 */
public abstract class AbsListViewDetail extends AdapterView<ListAdapter> {
	protected static final int LONG_SCROLL_SPEED = 40;
	protected static final int SINGLE_SCROLL_DURATION = 500;
	protected static boolean isleft = true;
	protected Camera camera = null;
	protected int columnCount = 1;
	protected int rowCount;
	/**
	 * Animates mScrollX/mScrollY; onLayout copies its current position into them while it runs.
	 */
	protected Scroller contentScroller;
	protected Rect focusRect;
	/**
	 * Animates the focus rectangle; onLayout applies each step as a delta from
	 * focusScrollerLastX/Y, not as an absolute position.
	 */
	protected Scroller focusScroller;
	protected int focusScrollerLastX;
	protected int focusScrollerLastY;
	/**
	 * The content area inside both the view padding and the visible padding, computed in
	 * initItemSize.
	 */
	protected int leftEdge, rightEdge, topEdge, bottomEdge;
	protected int itemCount;
	/**
	 * Adapter position just before the first child; onLongPress maps child i to adapter position
	 * mFirstViewIndex + 1 + i, so -1 means the first child is item 0.
	 */
	protected int mFirstViewIndex;
	protected int mLastViewIndex;
	protected OnItemLongClickListener mOnItemLongClicked;
	protected OnItemClickListener mOnItemClicked;
	protected OnItemSelectedListener mOnItemSelected;
	protected int mScrollY;
	protected int mScrollX;
	protected int keyCode;
	protected ListAdapter mAdapter;
	/**
	 * The scroll offset used at the last layout; onLayout compares it with mScrollX/mScrollY to
	 * get the frame delta.
	 */
	private int mCurrentX, mCurrentY;
	private GestureDetector mGesture;
	/**
	 * Bounds of the main focus drawable, computed on the first draw after isFirst is set.
	 */
	private int rLeft = 0;
	private int rRight = 0;
	private int rTop = 0;
	private int rBottom = 0;
	int kk = 0;

	public AbsListViewDetail(Context context) {
		super(context);
		initView();
	}

	public AbsListViewDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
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
		// dispatchDraw replaces this on every draw with a drawable chosen by focus state.
		mainFocusDrawable = getContext().getResources().getDrawable(android.R.drawable.gallery_thumb);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void reset() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * Adds the child without requesting another layout, then measures it to exactly one cell, so
	 * every child is itemWidth by itemHeight whatever its own params say; default params are used
	 * only when the child has none.
	 */
	protected void addAndMeasureChild(final View child, int viewPos) {

		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(itemWidth, itemHeight);
		}
		addViewInLayout(child, viewPos, params, true);

		final int itemWidthSpec = MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY);
		final int itemHeightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
		child.measure(itemWidthSpec, itemHeightSpec);
	}

	protected OnItemFocusChangedListener onItemFocusChangedListener;

	public interface OnItemFocusChangedListener {
		void onFocusChanged(View focusedView, int position, boolean isFinal, int isKeyCode);
	}

	/**
	 * Sends the final focus callback. The adapter position is (mFirstRowIndex + focus column +
	 * mFirstViewIndex + 1 + focus row * columnCount) % itemCount; e.g. 0 + 2 + 4 + 1 + 0 = 7, and
	 * 7 % 10 = 7. The modulo wraps positions for looping, and an itemCount of zero throws
	 * ArithmeticException.
	 */
	private Runnable focusChangeRunnable = new Runnable() {

		@Override
		public void run() {
			if (onItemFocusChangedListener != null) {
				onItemFocusChangedListener.onFocusChanged(getSelectedView(),
						(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen * columnCount)
								% itemCount, true, keyCode);
			}
		}
	};

	/**
	 * Empties only the removed-view queue; current children stay attached.
	 */
	public void clearAllViews() {
		mRemovedViewQueue.clear();
	}



	/**
	 * Clamps the focus rectangle to the whole visible cells and resets the focused column or row
	 * when it hits an edge. Fractional visible counts are truncated: with leftEdge 40, itemWidth
	 * 200 and 4.5 columns the right limit is 840, so a rect at left 900 moves to left 640, column
	 * 3.
	 */
	protected void checkFocusBoundary() {
		if (focusRect.left < leftEdge) {
			focusRect.left = leftEdge;
			focusRect.right = leftEdge + itemWidth;
			focusColumnInScreen = 0;
		}
		if (focusRect.right > leftEdge + (int) (visibleColCount) * itemWidth) {
			focusRect.right = leftEdge + (int) (visibleColCount) * itemWidth;
			focusRect.left = (leftEdge + (int) (visibleColCount) * itemWidth - itemWidth);
			focusColumnInScreen = (int) (visibleColCount) - 1;
		}
		if (focusRect.top < topEdge) {
			focusRect.top = topEdge;
			focusRect.bottom = topEdge + itemHeight;
			focusRowInScreen = 0;
		}
		if (focusRect.bottom > topEdge + (int) (visibleRowCount) * itemHeight) {
			focusRect.bottom = topEdge + (int) (visibleRowCount) * itemHeight;
			focusRect.top = (topEdge + (int) (visibleRowCount) * itemHeight - itemHeight);
			focusRowInScreen = (int) (visibleRowCount) - 1;
		}
	}

	/**
	 * In loop mode the bounds are the int extremes, so this has no effect there.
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

	private boolean isFirst = true;
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			if (isFirst) {
				isFirst = false;
				// Bounds come from the selected child's title view, whose left is relative to its
				// own parent. The top centres the title inside the focused row and lifts it by
				// 3dp; the height adds 13dp twice below the cell.
				TextView tvTitle = (TextView) getSelectedView().findViewById(R.id.item_title);
				rLeft = tvTitle.getLeft();
				rTop = focusRowInScreen * itemHeight + (itemHeight - tvTitle.getHeight()) / 2 - CommonUtil.sizeAdaptFromdp(3, getContext());
				rRight = rLeft + itemWidth;
				rBottom = rTop + itemHeight + CommonUtil.sizeAdaptFromdp(13, getContext()) * 2;
			}
			L.d("dispatchDraw--------left=" + rLeft + "___tTop=" + rTop + "___rRight=" + rRight + "___rBottom=" + rBottom);
			
			// This reloads the drawable from resources on every draw, so a drawable passed to
			// setMainFocusDrawable is replaced at the next frame.
			if (!hasFocus()) {
				mainFocusDrawable = getResources().getDrawable(R.drawable.transparent);
			} else {
				mainFocusDrawable = getResources().getDrawable(R.drawable.bg_square);
			}
			
			// The second highlight follows focusRect, inset by the focus padding, and appears only
			// after setSecondFocusDrawable and only while the view lacks focus.
			if (secondfocusDrawFlag && !hasFocus()) {
				secondFocusDrawable.setBounds(focusRect.left + focusPaddingLeft, focusRect.top + focusPaddingTop, focusRect.right - focusPaddingRight, focusRect.bottom
						- focusPaddingBottom);
				secondFocusDrawable.draw(canvas);
			}
            
			if (mainFocusDrawable != null) {
				mainFocusDrawable.setBounds(rLeft + focusPaddingLeft, rTop + focusPaddingTop, rRight - focusPaddingRight, rBottom
						- focusPaddingBottom);
				mainFocusDrawable.draw(canvas);

			}
			super.dispatchDraw(canvas);
			syncLayout();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void syncLayout(){
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes the gesture detector see every event, even ones the
		// children consumed.
		return super.dispatchTouchEvent(ev) | mGesture.onTouchEvent(ev);
	}

	/**
	 * Scales a child by its distance from the focus rect in item units, for cells in nearly the
	 * same row or column (within 0.2 cell on the other axis). Example: itemWidth 200, a child
	 * 100px right of focus gives abs1 0.5 and scale 1 + 0.1 * 0.5 = 1.05; farther cells reset to
	 * 1.
	 */
	@SuppressLint("NewApi")
	protected void doChildTransformation(View child) {
		if (hasFocus() && focusViewScaleFlag) {
			int index = child.getLeft();
			int index2 = child.getTop();
			int index3 = focusRect.left;
			int index4 = focusRect.top;
			float abs1 = Math.abs((index - index3) / (float) itemWidth);
			float abs2 = Math.abs((index2 - index4) / (float) itemHeight);
			if (abs1 <= 1 && 0.2 >= abs2) {
				float iscale = 1 + ((focusViewScaleX - 1) * (1 - abs1));
				child.setScaleX(iscale);
				child.setScaleY(1 + ((focusViewScaleY - 1) * (1 - abs1)));
			} else if (abs2 <= 1 && 0.2 >= abs1) {
				float iscale = 1 + ((focusViewScaleX - 1) * (1 - abs2));
				child.setScaleX(iscale);
				child.setScaleY(1 + ((focusViewScaleY - 1) * (1 - abs2)));
			} else {
				child.setScaleX(1);
				child.setScaleY(1);
			}
		} else {
			child.setScaleX(1);
			child.setScaleY(1);
		}
	}



	/**
	 * Wraps with itemCount, so a zero count throws.
	 */
	public int getFocusColumnInAdapter() {
		return (focusColumnInScreen + mFirstViewIndex + 1) % itemCount;
	}

	public int getFocusColumnInScreen() {
		return focusColumnInScreen;
	}

	protected int focusColumnInScreen = 0;
	
	/**
	 * Unlike the column, the row is not wrapped.
	 */
	public int getFocusRowInAdpater() {
		return focusRowInScreen + mFirstRowIndex;
	}

	public int getFocusRowInScreen() {
		return focusRowInScreen;
	}

	protected int focusRowInScreen = 0;

	@Override
	public void getFocusedRect(Rect r) {
		r.left = focusRect.left;
		r.right = focusRect.right;
		r.top = focusRect.top;
		r.bottom = focusRect.bottom;
	}

	public boolean getKeyStatus() {
		return keyStatus;
	}

	public int getLastViewIndex() {
		return mLastViewIndex;
	}

	public int getFirstViewIndex() {
		return mFirstViewIndex;
	}
	
	/**
	 * Picks the last child whose top-left lies within half a cell of the focus rect. If none match
	 * it falls back to child 0, and with no children getChildAt returns null.
	 */
	@Override
	public View getSelectedView() {
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int offsetLeft = child.getLeft() - focusRect.left;
			int offsetTop = child.getTop() - focusRect.top;
			if (Math.abs(offsetLeft) < (itemWidth / 2) && Math.abs(offsetTop) < (itemHeight / 2)) {
				index = i;
			}
		}
		return getChildAt(index);

	}

	public float getVisibleColumnNum() {
		return visibleColCount;
	}

	public int getVisiblePaddingBottom() {
		return visiblePaddingBottom;
	}

	public int getVisiblePaddingLeft() {
		return visiblePaddingLeft;
	}

	public int getVisiblePaddingRight() {
		return visiblePaddingRight;
	}

	public int getVisiblePaddingTop() {
		return visiblePaddingTop;
	}

	/**
	 * Places the rect on the cell at the current focus column and row, measured from the content
	 * edges.
	 */
	protected void initFocusRect() {
		focusRect.left = leftEdge + focusColumnInScreen * itemWidth;
		focusRect.top = topEdge + focusRowInScreen * itemHeight;
		focusRect.right = focusRect.left + itemWidth+0;
		focusRect.bottom = focusRect.top + itemHeight;

	}

	/**
	 * Item size is the content area divided by the visible counts. The truncated remainder goes
	 * into the right/bottom visible padding so the edges line up with whole cells: width 1000 over
	 * 3 columns gives itemWidth 333, and the extra 1px is added to visiblePaddingRight.
	 */
	protected void initItemSize() {
		// Forces dispatchDraw to recompute the focus drawable bounds for the new item size.
		isFirst = true;
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight() - visiblePaddingLeft - visiblePaddingRight;
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom() - visiblePaddingTop - visiblePaddingBottom;
		Log.d("DEV-TEST","DEV-TEST------i=" + viewWidth+",j=" + viewHeight);
		itemHeight = (int) (viewHeight / visibleRowCount);
		itemWidth = (int) (viewWidth / visibleColCount);
		Log.d("DEV-TEST:","DEV-TEST------itemWidth=" + itemWidth+",itemHeight=" + itemHeight);
		Log.d("DEV-TEST:","DEV-TEST------visibleRowCount=" + visibleRowCount+",visibleColCount=" + visibleColCount);
		int k = viewWidth - (int) (itemWidth * visibleColCount);
		int m = viewHeight - (int) (itemHeight * visibleRowCount);
		Log.d("DEV-TEST:","DEV-TEST------itemWidth*visibleColCount=" + itemWidth*visibleColCount+",itemHeight*visibleRowCount=" + itemHeight*visibleRowCount);
		visiblePaddingRight += k;
		visiblePaddingBottom += m;

		leftEdge = getPaddingLeft() + visiblePaddingLeft;
		rightEdge = getWidth() - getPaddingRight() - visiblePaddingRight;
		topEdge = getPaddingTop() + visiblePaddingTop;
		bottomEdge = getHeight() - getPaddingBottom() - visiblePaddingBottom;
		Log.d("DEV-TEST:","DEV-TEST------leftEdge=" + leftEdge+",rightEdge=" + rightEdge+",topEdge=" + topEdge+",bottomEdge=" + bottomEdge);
		initFocusRect();
		// Looping scrolls without bounds. Otherwise both axes allow scrolling to the last item,
		// item size times (count - 1), and the max bounds are left unchanged when there is no
		// adapter.
		if (loopFlag) {
			mMaxX = Integer.MAX_VALUE;
			mMinX = Integer.MIN_VALUE;
			mMaxY = Integer.MAX_VALUE;
			mMinY = Integer.MIN_VALUE;
		} else {
			if (mAdapter != null) {
				mMaxX = itemWidth * (mAdapter.getCount() - 1);
				mMaxY = itemHeight * (mAdapter.getCount() - 1);
			}
			mMinX = 0;
			mMinY = 0;
		}
	}

	boolean isFocusFirstToBottomEdge = false;
	boolean isFocusFirstToLeftEdge = true;
	boolean isFocusFirstToRightEdge = true;
	boolean isFocusFirstToTopEdge = false;

	protected boolean onDown(MotionEvent e) {
		return true;
	}

	/**
	 * Flings only vertically, from 0 to mMaxY; onLayout then reads the scroller each frame.
	 */
	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		contentScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, 0, mMaxY);
		requestLayout();
		invalidate();
		return true;
	}

	GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		// Compares the raw screen coordinates with the child's rectangle on screen, so scrolling
		// of parent views does not matter.
		private boolean isEventWithinView(MotionEvent e, View child) {
			Rect viewRect = new Rect();
			int[] childPosition = new int[2];
			child.getLocationOnScreen(childPosition);
			int left = childPosition[0];
			int right = left + child.getWidth();
			int top = childPosition[1];
			int bottom = top + child.getHeight();
			viewRect.set(left, top, right, bottom);

			return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return super.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return AbsListViewDetail.this.onFling(e1, e2, velocityX, velocityY);
		}

		// Reports only the first child hit, using the same child-to-adapter mapping as
		// mFirstViewIndex.
		@Override
		public void onLongPress(MotionEvent e) {
			int childCount = getChildCount();

			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (isEventWithinView(e, child)) {
					if (mOnItemLongClicked != null) {
						mOnItemLongClicked.onItemLongClick(AbsListViewDetail.this, child, mFirstViewIndex + 1 + i, mAdapter.getItemId(mFirstViewIndex + 1 + i));
					}
					return;
				}
			}
		}

		// Adds the drag distance to the target offset; the clamping and the child moves happen in
		// the requested layout.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// request view layout immediately when scrolled
			synchronized (AbsListViewDetail.this) {
				mScrollX += (int) distanceX;
				mScrollY += (int) distanceY;
				requestLayout();
				invalidate();
				return true;
			}
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return doKeyDown(keyCode, event);
	}
	
	public abstract boolean doKeySimplePressEvent(int keyCode);

	public abstract boolean doKeyLongPressEvent(int keyCode, KeyEvent event);

	/**
	 * While keyStatus is set, for example during a single-step scroll, presses are swallowed and
	 * return true. Otherwise the running animations jump to their final positions, so the next
	 * step starts from a settled state.
	 */
	public boolean doKeyDown(int keyCode, KeyEvent event) {
		if (!keyStatus) {
			if (keyListener != null) {
				keyListener.onKeyDown(keyCode, event);
			}
			this.keyCode = keyCode;
			if (!contentScroller.isFinished()) {
				contentScroller.forceFinished(true);
				mScrollX = contentScroller.getFinalX();
				mScrollY = contentScroller.getFinalY();
				singleScrollingFlag = false;
				// Removing the pending final callback means an interrupted scroll never reports
				// isFinal true.
				getHandler().removeCallbacks(focusChangeRunnable);
			}
			if (!focusScroller.isFinished()) {
				focusScroller.forceFinished(true);
				// Moves the rect the rest of the way, from the last applied position to the
				// scroller's end.
				int dx = focusScroller.getFinalX() - focusScrollerLastX;
				int dy = focusScroller.getFinalY() - focusScrollerLastY;
				synFocusRect(dx, dy, 0xff);
				singleScrollingFlag = false;
			}
			// The long-press handler runs only if something during the steps above set keyStatus.
			if (!keyStatus) {
				return doKeySimplePressEvent(keyCode);
			}
			return doKeyLongPressEvent(keyCode, event);
		}
		return true;
	}


	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return doKeyUp(keyCode, event);
	}

	/**
	 * One key-up is used to clear keyLongPressScrollingFlag. Only a key-up without that flag
	 * releases keyStatus and lets presses through again.
	 */
	public boolean doKeyUp(int keyCode, KeyEvent event) {
		if (keyListener != null) {
			keyListener.onKeyUp(keyCode, event);
		}
		if (keyLongPressScrollingFlag) {
			keyLongPressScrollingFlag = false;
		} else {
			keyStatus = false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Nothing is laid out until there is an adapter and a real size; item sizes depend on
		// both.
		if (mAdapter == null || getHeight() == 0 || getWidth() == 0) {
			Log.i("TODO", "onkey ABSListView_TV.onLayout mAdapter is null or height  = 0 or width = 0");
			return;
		}
		// Item size is computed once per setAdapter, on the first layout with a known size.
		if (initFlag) {
			initFlag = false;
			initItemSize();
		}
		if (itemWidth == 0 || itemHeight == 0) {
			Log.i("TODO", "onkey ABSListView_TV.onLayout itemWidth  = 0 or itemHeight = 0");
			return;
		}

		if (contentScroller.computeScrollOffset()) {
			mScrollX = contentScroller.getCurrX();
			mScrollY = contentScroller.getCurrY();
		}
		if (focusScroller.computeScrollOffset()) {
			int dx = focusScroller.getCurrX() - focusScrollerLastX;
			int dy = focusScroller.getCurrY() - focusScrollerLastY;
			synFocusRect(dx, dy, 0xff);
			focusScrollerLastX = focusScroller.getCurrX();
			focusScrollerLastY = focusScroller.getCurrY();
		}

		// After a data change, scroll and indices return to the start and all children are
		// dropped, so subclasses rebuild from item 0.
		if (mDataChanged) {
			mScrollX = mScrollY = 0;
			mCurrentX = mCurrentY = 0;
			removeAllViewsInLayout();
			mDataChanged = false;
			mLastRowIndex = mFirstRowIndex = 0;
			mFirstViewIndex = -1;
			mLastViewIndex = 0;
		}

		checkScrollBoundary();
		checkFocusBoundary();
		// The delta is old minus new: moving from 0 to a scroll of 200 gives dx -200, which the
		// subclass methods receive.
		int dx = mCurrentX - mScrollX;
		int dy = mCurrentY - mScrollY;
		mCurrentX = mScrollX;
		mCurrentY = mScrollY;

		removeNonVisibleItems(dx, dy);
		fillList(dx, dy);

		positionItems(dx, dy);

		// Posting a new layout pass keeps the frames coming so the scroller advances until it
		// finishes.
		if (!contentScroller.isFinished()) {
			post(new Runnable() {

				@Override
				public void run() {
					requestLayout();
					postInvalidate();
				}
			});
		} else {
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
			// A single step ends only when both scrollers are idle; onSingleScrollingEnd clears
			// the flag, so a second call does nothing.
			if (!keyStatus && singleScrollingFlag) {
				onSingleScrollingEnd();
			}
		}
	}

	protected abstract void fillList(int dx, int dy);

	protected abstract void positionItems(int dx, int dy);

	protected abstract void removeNonVisibleItems(int dx, int dy);

	protected int mDisplayOffset = 0;

	/**
	 * Debounces the final callback so it fires 300ms after the last long scroll ends.
	 */
	protected void onLongScrollingEnd() {
		longScrollingFlag = false;
		if (getHandler() != null && focusChangeRunnable != null) {
			getHandler().removeCallbacks(focusChangeRunnable);
			postDelayed(focusChangeRunnable, 300);
		}
	}

	/**
	 * Cancels any pending final callback and sends a provisional isFinal false callback at once.
	 */
	protected void onLongScrollingStart() {
		getHandler().removeCallbacks(focusChangeRunnable);
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener.onFocusChanged(getSelectedView(),
					(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen * columnCount)
							% itemCount, false, keyCode);
		}
		longScrollingFlag = true;
	}

	protected void onSingleScrollingEnd() {
		singleScrollingFlag = false;
		requestLayout();
	}

	/**
	 * Sets keyStatus so presses are swallowed until key-up. It sends a provisional callback now
	 * and schedules the final one SINGLE_SCROLL_DURATION ms later.
	 */
	protected void onSingleScrollingStart() {
		isFocusFirstToBottomEdge = false;
		isFocusFirstToLeftEdge = false;
		isFocusFirstToRightEdge = false;
		isFocusFirstToTopEdge = false;
		keyStatus = true;

		singleScrollingFlag = true;
		requestLayout();
		invalidate();
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener.onFocusChanged(getSelectedView(),
					(mFirstRowIndex + focusColumnInScreen + mFirstViewIndex + 1 + focusRowInScreen * columnCount)
							% itemCount, false, keyCode);
		}
		getHandler().removeCallbacks(focusChangeRunnable);
		postDelayed(focusChangeRunnable, SINGLE_SCROLL_DURATION);
	}

	/**
	 * Animates through the content scroller instead of moving at once; the position changes only
	 * as onLayout reads the scroller.
	 */
	@Override
	public void scrollTo(int x, int y) {
		contentScroller.startScroll(mScrollX, mScrollY, x - mScrollX, y - mScrollY);
		requestLayout();
		invalidate();
	}

	/**
	 * The adapter must be non-null. Replacing an adapter marks the data as changed so the next
	 * layout resets scroll and children, and initFlag recomputes item sizes.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
			mDataChanged = true;
			resetMainFocusDrawable();

		}
		mAdapter = adapter;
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
	 * onChanged resets the scroll through mDataChanged; onInvalidated only refreshes the count and
	 * removes the children, keeping the scroll offsets.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			synchronized (AbsListViewDetail.this) {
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

	public void setColumnNum(int columnNum) {
		this.columnCount = columnNum;
	}

	/**
	 * Moves the focus rect at once, without animation.
	 */
	public void setFocusColumnInScreen(int focusColInScreen) {
		this.focusColumnInScreen = focusColInScreen;
		initFocusRect();
		invalidate();
	}

	private int focusPaddingLeft;
	private int focusPaddingTop;
	private int focusPaddingRight;
	private int focusPaddingBottom;

	public void setFocusPadding(int left, int top, int right, int bottom) {
		this.focusPaddingLeft = left;
		this.focusPaddingTop = top;
		this.focusPaddingRight = right;
		this.focusPaddingBottom = bottom;
	}

	public void setFocusRowInScreen(int focusRowInScreen) {
		this.focusRowInScreen = focusRowInScreen;
		initFocusRect();
		invalidate();
	}

	protected boolean focusViewScaleFlag = false;
	protected float focusViewScaleX = 1.1f;
	protected float focusViewScaleY = 1.1f;

	/**
	 * Enabling child drawing order lets getChildDrawingOrder decide which child is drawn last.
	 */
	public void setFocusViewScale(boolean flag, float scaleX, float scaleY) {
		this.focusViewScaleFlag = flag;
		if (focusViewScaleFlag) {
			setChildrenDrawingOrderEnabled(true);
		}
		this.focusViewScaleX = scaleX;
		this.focusViewScaleY = scaleY;
	}

	private boolean focusableFlag = true;

	public void setFocusableFlag(boolean focusableFlag) {
		this.focusableFlag = focusableFlag;
	}
	
	protected boolean initFlag = true;

	public void setLoopFlag(boolean loopFlag) {
		this.loopFlag = loopFlag;
	}

	private Drawable mainFocusDrawable;
	
	protected int itemHeight = -1;
	protected int itemWidth = -1;
	public boolean keyLongPressScrollingFlag = false;
	public boolean keyStatus = false;

	boolean longScrollingFlag = false;

	protected int mFirstRowIndex = 0;
	protected int mLastRowIndex = 0;

	protected boolean loopFlag = false;
	protected boolean mDataChanged = false;
	protected int mMaxX = 0;
	protected int mMaxY = 0;
	protected int mMinX = 0;
	protected int mMinY = 0;

	public void setMainFocusDrawable(Drawable drawable) {
		this.mainFocusDrawable = drawable;
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;

	}

	public void setOnItemFocusChangedListener(OnItemFocusChangedListener onItemFocusChangedListener) {
		this.onItemFocusChangedListener = onItemFocusChangedListener;
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;

	}

	@Override
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelected = listener;

	}

	private Drawable secondFocusDrawable;
	private boolean secondfocusDrawFlag = false;

	public void setSecondFocusDrawable(Drawable secondfocusDrawable) {
		this.secondFocusDrawable = secondfocusDrawable;
		this.secondfocusDrawFlag = true;
	}

	/**
	 * Not supported: only a stack trace is printed and the selection is unchanged.
	 */
	@Override
	public void setSelection(int position) {
		try {
			throw new Exception("该组件暂不支持 setSelection的方法");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean singleScrollingFlag = false;

	protected float visibleColCount = 1;
	protected float visibleRowCount = 1;
	private int visiblePaddingBottom;
	private int visiblePaddingLeft;
	private int visiblePaddingRight;
	private int visiblePaddingTop;
	
	public void setVisibleColumnNum(float visibleColumnNum) {
		this.visibleColCount = visibleColumnNum;
	}

	/**
	 * This takes effect at the next initItemSize, which also adds rounding remainders to the right
	 * and bottom values.
	 */
	public void setVisiblePadding(int left, int top, int right, int bottom) {
		this.visiblePaddingLeft = left;
		this.visiblePaddingTop = top;
		this.visiblePaddingRight = right;
		this.visiblePaddingBottom = bottom;
	}
	protected abstract void resetMainFocusDrawable();
	private IKeyCallBack keyListener;
	public void setOnKeyLinster(IKeyCallBack keyListener) {
		this.keyListener = keyListener;
	}

	public void setVisibleRowNum(float rowNum) {
		this.visibleRowCount = rowNum;
	}

	@SuppressLint("NewApi")
	public void shrinkFocusedView() {
		View v = this.getSelectedView();
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", new float[] { focusViewScaleX,1f });
		animator1.setDuration(100);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", new float[] { focusViewScaleY,1f });
		animator2.setDuration(100);
		animator1.start();
		animator2.start();
	}
	@SuppressLint("NewApi")
	public void amplifyFocusedView() {
		View v = this.getSelectedView();
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "scaleX", new float[] {1,focusViewScaleX });
		animator1.setDuration(100);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "scaleY", new float[] { 1,focusViewScaleY });
		animator2.setDuration(100);
		animator1.start();
		animator2.start();
	}
	private final static int FOCUS_VIEW_ANIMATION_DURATION = 100;
	
	protected Queue<View> mRemovedViewQueue = new LinkedList<View>();

	/**
	 * Shifts and clamps the rect, then snaps the focused column and row to the nearest cell. With
	 * leftEdge 40, itemWidth 200 and left 350 the offset is 310: one whole cell plus 110, which is
	 * over half a cell, so the column is 2.
	 */
	protected void synFocusRect(int dx, int dy, int alpha) {
		focusRect.left += dx;
		focusRect.top += dy;
		focusRect.right += dx;
		focusRect.bottom += dy;
		checkFocusBoundary();

		int widthMoveCount = (focusRect.left - leftEdge) / itemWidth;
		int widthOffset = (focusRect.left - leftEdge) % itemWidth;
		if (widthOffset > (itemWidth / 2)) {
			focusColumnInScreen = widthMoveCount + 1;
		} else {
			focusColumnInScreen = widthMoveCount;
		}

		int heightMoveCount = (focusRect.top - topEdge) / itemHeight;
		int heightOffset = (focusRect.top - topEdge) % itemHeight;
		if (heightOffset > (itemHeight / 2)) {
			focusRowInScreen = heightMoveCount + 1;
		} else {
			focusRowInScreen = heightMoveCount;
		}
	}
	
}
