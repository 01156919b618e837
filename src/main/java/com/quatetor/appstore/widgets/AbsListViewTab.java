/*
 * Provides an abstract adapter view for D-pad navigation over a grid of equally sized items, where
 * a focus rectangle marks one cell of the visible window. Each layout pass is the core: it sizes
 * cells once per adapter, advances one Scroller for the content offset and one for the moving
 * focus rectangle, and resets scroll state after data changes. It then clamps both, turns the
 * scroll change into a dx/dy delta, and hands that delta to the subclass's remove, fill and
 * position steps in that order. Key-downs are throttled, cut short any running animation, and then
 * go to the subclass's long-press or simple-press handler. Focus-change listeners hear a
 * provisional report (flag false) when scrolling starts and a delayed final report (flag true)
 * once it settles.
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
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.logic.IKeyCallBack;
import com.quatetor.appstore.track.api.L;

import java.util.LinkedList;
import java.util.Queue;

public abstract class AbsListViewTab extends AdapterView<ListAdapter> {
	public interface OnItemFocusChangedListener {
		void onFocusChanged(View view, int position, boolean flag, int keyCode);
	}

	/**
	 * Milliseconds for the grow and shrink scale animations of the selected child.
	 */
	private static final int FOCUS_VIEW_ANIMATION_DURATION = 100;
	protected static final int LONG_SCROLL_SPEED = 40;
	protected static final int ONKEY_DURATION = 200;
	protected static final int SINGLE_SCROLL_DURATION = 500;
	protected int bottomEdge;
	protected Camera camera = null;
	protected Scroller contentScroller;
	protected int columnCount = 1;
	/**
	 * Delayed final focus report; posted by onSingleScrollingStart (500 ms) and onLongScrollingEnd
	 * (300 ms), and removed whenever a new scroll or key-down begins, so only the last one fires.
	 * It uses the same position formula as getSelectedPosition.
	 */
	private Runnable focusChangeRunnable = new Runnable() {
		public void run() {
			if (onItemFocusChangedListener != null) {
				onItemFocusChangedListener.onFocusChanged(
						getSelectedView(),
						(AbsListViewTab.this.mFirstRowIndex
								+ AbsListViewTab.this.focusColumnInScreen
								+ AbsListViewTab.this.mFirstViewIndex + 1 + AbsListViewTab.this.focusRowInScreen
								* AbsListViewTab.this.columnCount)
								% AbsListViewTab.this.itemCount, true,
						AbsListViewTab.this.keyCode);
			}
		}
	};
	protected int focusColumnInScreen = 0;
	private int focusPaddingBottom;
	private int focusPaddingLeft;
	private int focusPaddingRight;
	private int focusPaddingTop;
	protected int focusRowInScreen = 0;
	protected Rect focusRect;
	protected boolean focusViewScaleFlag = false;
	protected float focusViewScaleX = 1.1f;
	protected float focusViewScaleY = 1.1f;
	private boolean focusableFlag = true;
	protected Scroller focusScroller;
	protected int focusScrollerLastX;
	protected int focusScrollerLastY;
	protected boolean initFlag = true;
	/**
	 * Edge flags that onSingleScrollingStart clears; nothing else in this class reads them.
	 */
	boolean isFocusFirstToBottomEdge = false;
	boolean isFocusFirstToLeftEdge = true;
	boolean isFocusFirstToRightEdge = true;
	boolean isFocusFirstToTopEdge = false;
	protected int itemCount;
	protected int itemHeight = -1;
	protected int itemWidth = -1;
	public boolean keyLongPressScrollingFlag = false;
	/**
	 * True while a single scroll is running; doKeyDown swallows every key while it is set, and
	 * onSingleScrollingEnd clears it.
	 */
	public boolean keyStatus = false;
	protected int keyCode;
	protected IKeyCallBack keyListener;

	protected int leftEdge;

	boolean longScrollingFlag = false;

	protected boolean loopFlag = false;
	private Drawable mainFocusDrawable;
	protected ListAdapter mAdapter;

	private int mCurrentX;
	private int mCurrentY;
	protected int mDisplayOffset = 0;
	protected int mFirstRowIndex = 0;
	/**
	 * Starts at -1, so the adapter index of the first shown child is mFirstViewIndex + 1, which is
	 * how onLongPress and the position formulas use it.
	 */
	protected int mFirstViewIndex;
	protected int mLastRowIndex = 0;
	protected int mLastViewIndex;
	protected int mMaxX = 0;
	protected int mMaxY = 0;
	protected int mMinX = 0;
	protected int mMinY = 0;
	/**
	 * Target scroll offset; mCurrentX/mCurrentY hold the offset last laid out, and onLayout diffs
	 * the two into the delta given to the subclass steps.
	 */
	protected int mScrollX;
	protected int mScrollY;
	private long timeOnkeyUp = 0;

	private GestureDetector mGesture;
	protected boolean mDataChanged = false;
	protected boolean isleft = false;

	protected AdapterView.OnItemClickListener mOnItemClicked;
	protected AdapterView.OnItemLongClickListener mOnItemLongClicked;
	protected AdapterView.OnItemSelectedListener mOnItemSelected;

	protected OnItemFocusChangedListener onItemFocusChangedListener;

	private int rLeft = 0, rRight = 0, rTop = 0, rBottom = 0;

	protected int rightEdge;

	protected int rowCount;

	private Drawable secondFocusDrawable;

	protected int topEdge;

	public boolean keyAble = true;
	/**
	 * Minimum gap in milliseconds between accepted up/down key-downs; defaults to ONKEY_DURATION
	 * (200).
	 */
	public int onKeySpaceTime = ONKEY_DURATION;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		// DataSetObserver：观察者的基类，可通过继承该类监听数据源的改变
		// 具体数据源改变的事件需要自定义（重写）
		@Override
		public void onChanged() {
			// Holds the same lock as the gesture onScroll, so a data change and a drag never
			// interleave. Setting mDataChanged makes the next onLayout zero the scroll offsets and
			// row and view indices.
			synchronized (AbsListViewTab.this) { // 同步锁
				AbsListViewTab.this.mDataChanged = true;
				itemCount = mAdapter.getCount();

				reset();

				resetMainFocusDrawable();

			}
		}

		// Unlike onChanged, this leaves mDataChanged unset, so children are rebuilt but the scroll
		// offset and first/last indices are kept.
		@Override
		public void onInvalidated() {
			itemCount = mAdapter.getCount();
			reset();

			resetMainFocusDrawable();
		}

	};

	protected float visibleColCount = 1.0f;
	protected float visibleRowCount = 1.0f;
	private int visiblePaddingBottom;
	private int visiblePaddingLeft;
	private int visiblePaddingRight;
	private int visiblePaddingTop;

	private boolean secondfocusDrawFlag = false;
	protected boolean singleScrollingFlag = false;
	private boolean isFirst = true;
	

	public AbsListViewTab(Context context) {
		super(context);
		initView();
	}

	public AbsListViewTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Sets mFirstViewIndex to -1 so the first filled child maps to adapter index 0, creates both
	 * Scrollers and the gesture detector, and makes the view focusable, including in touch mode,
	 * so it receives key events.
	 */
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

		mainFocusDrawable = getContext().getResources().getDrawable(
				android.R.drawable.gallery_thumb);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	/**
	 * Drops every child and asks for a new layout, letting the next onLayout refill from the
	 * current scroll state.
	 */
	private void reset() {
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	private void syncLayout() {
	}

	/**
	 * Every child is measured EXACTLY at the current cell size, so initItemSize must have run
	 * first; before that, itemWidth and itemHeight are still -1.
	 */
	protected void addAndMeasureChild(View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (null == params) {
			params = new LayoutParams(itemWidth, itemHeight);
		}

		addViewInLayout(child, viewPos, params, true);

		final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(itemWidth,
				MeasureSpec.EXACTLY);
		final int heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight,
				MeasureSpec.EXACTLY);

		child.measure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Grows the child under the focus rectangle from scale 1 to focusViewScaleX/Y in both axes at
	 * once; shrinkFocusedView runs the reverse.
	 */
	@SuppressLint("NewApi")
	public void amplifyFocusedView() {
		View childView = getSelectedView();

		Animator scaleA = ObjectAnimator.ofFloat(
				childView, "scaleX", 1, focusViewScaleX);

		scaleA.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
		Animator scaleB = ObjectAnimator.ofFloat(
				childView, "scaleY", 1, focusViewScaleY);

		scaleB.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
		scaleA.start();
		scaleB.start();
	}

	/**
	 * Keeps focusRect inside the whole cells of the visible window and resets the matching focus
	 * index when it clamps. The (int) cast truncates the visible count before multiplying: with
	 * leftEdge 20, itemWidth 100 and visibleColCount 3.5, the right limit is 320, so a rect at
	 * 260..360 moves to 220..320 and focusColumnInScreen becomes 2.
	 */
	protected void checkFocusBoundary() {
		if (focusRect.left < leftEdge) {
			focusRect.left = leftEdge;
			focusRect.right = leftEdge + itemWidth;
			focusColumnInScreen = 0;
		}
		if (focusRect.right > leftEdge + (int) visibleColCount * itemWidth) {
			// 防止右边越过边界
			focusRect.right = leftEdge + (int) visibleColCount * itemWidth;
			focusRect.left = (leftEdge + (int) visibleColCount * itemWidth)
					- itemWidth;
			focusColumnInScreen = (int) visibleColCount - 1;
		}
		if (focusRect.top < topEdge) {
			focusRect.top = topEdge;
			focusRect.bottom = topEdge + itemHeight;
			focusRowInScreen = 0;
		}
		if (focusRect.bottom > topEdge + (int) visibleRowCount * itemHeight) {
			focusRect.bottom = topEdge + (int) visibleRowCount * itemHeight;
			focusRect.top = (topEdge + (int) visibleRowCount * itemHeight)
					- itemHeight;
			focusRowInScreen = (int) visibleRowCount - 1;
		}
	}

	/**
	 * Clamps the target scroll offset to [mMin, mMax]; in loop mode those are the int extremes, so
	 * nothing is clamped.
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
	 * The three layout steps run in this order on each pass, all with the same delta, where a
	 * positive dx or dy means the offset decreased.
	 */
	protected abstract void removeNonVisibleItems(int dx, int dy);

	protected abstract void fillList(int dx, int dy);

	protected abstract void positionItems(int dx, int dy);

	/**
	 * The focus backgrounds are drawn before super.dispatchDraw, so the children paint over them.
	 * Any exception from a missing view or drawable is caught and printed, so the frame is still
	 * drawn.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// Only on the first draw after initItemSize does it cache the main focus bounds from
			// the selected child's title: width itemWidth, height of the title, centred in the
			// focused row. For example, with row 0, itemHeight 120 and title height 76, rTop =
			// (120 - 76) / 2 - 1 = 21 and rBottom = 97.
			View tempChild = isFirst ? getSelectedView() : null;
			TextView textView = tempChild == null ? null : (TextView) tempChild
					.findViewById(R.id.item_title);
			if (isFirst && textView != null) {
				isFirst = false;
				rLeft = textView.getLeft();
				rTop = focusRowInScreen * itemHeight + (itemHeight - textView.getHeight()) / 2 - 1;

				rRight = rLeft + itemWidth;
				rBottom = rTop + textView.getHeight();
			}
			ImageView imageView = null;
			if (getSelectedView() != null) {
				imageView = (ImageView) getSelectedView()
						.findViewById(R.id.item_screen);
			}
			// When the selected child has no screenshot image, the main drawable is reloaded on
			// each draw as the normal or focused button background, depending on whether this view
			// has focus.
			if (imageView == null) {
				if (hasFocus() == false) {
					mainFocusDrawable = getResources().getDrawable(R.drawable.bg_btn_nor_76);
				} else {
					mainFocusDrawable = getResources().getDrawable(R.drawable.bg_btn_focus_76);
				}
			}
			// The second drawable only shows while the view is unfocused, and it sits at the live
			// focusRect inset by the focus padding, not at the cached bounds.
			if (secondfocusDrawFlag && (hasFocus() == false)) {
				secondFocusDrawable.setBounds(
						focusRect.left + this.focusPaddingLeft, focusRect.top
								+ this.focusPaddingTop,
						focusRect.right - this.focusPaddingRight, focusRect.bottom
								- this.focusPaddingBottom);
				secondFocusDrawable.draw(canvas);
			}

			if (mainFocusDrawable != null) {
				mainFocusDrawable.setBounds(this.rLeft + this.focusPaddingLeft,
						this.rTop + this.focusPaddingTop, this.rRight
								- this.focusPaddingRight, this.rBottom
								- this.focusPaddingBottom);
				mainFocusDrawable.draw(canvas);
			}
			super.dispatchDraw(canvas);
			syncLayout();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The non-short-circuit | makes the gesture detector see every event, even when a child
		// has already consumed it.
		return super.dispatchTouchEvent(ev) | mGesture.onTouchEvent(ev);
	}

	@SuppressLint("NewApi")
	protected void doChildTransformation(View view) {
		if (hasFocus() && focusViewScaleFlag) {
			int startX = view.getLeft();
			int startY = view.getTop();
			int endX = focusRect.left;
			int endY = focusRect.top;
			// The distance is a fraction of an item. A child in the focused cell gets the full
			// scaleX, and one item away gives scale 1.
			float distanceX = Math.abs((startX - endX) / (float) itemWidth);
			float distanceY = Math.abs((startY - endY) / (float) itemHeight);
			// The 0.2 tolerance limits partial scaling to children roughly in the focused row or
			// column. With focusViewScaleX 1.1, a child half a cell away horizontally and level
			// with the focus gets 1 + 0.1 * 0.5 = 1.05. Only scaleX is changed here.
			if ((distanceX <= 1) && (0.2 >= distanceY)) {
				view.setScaleX(1 + (focusViewScaleX - 1) * (1 - distanceX));
			} else if ((distanceY <= 1) && (0.2 >= distanceX)) {
				view.setScaleX(1 + (focusViewScaleX - 1) * (1 - distanceY));
			} else {
				view.setScaleX(1);
			}
		} else {
			view.setScaleX(1);
		}

	}
	
	public boolean doKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown_D = false;

		L.d("AbsListViewTab--onKeyDown-doKeyDown---->" + keyCode + "___action=" + event.getAction()
				+ "  keyStatus=" + keyStatus + "  keyAble=" + keyAble);
		// Keys are consumed while a single scroll is running, so a keypress cannot begin a second
		// scroll on top of the first.
		if (keyStatus) {
			L.d("AbsListViewTab--onKeyDown-doKeyDown----returened by keyStatus>>");
			return true;
		}
		if (!keyAble) {
			L.d("AbsListViewTab--onKeyDown-doKeyDown----returened by !keyAble>>");
			return false;
		}

		long curOnkeyDownTime = System.currentTimeMillis();

		// Up/down repeats closer together than onKeySpaceTime are consumed without action, and
		// they do not refresh lastOnKeyDown. With 200 ms, downs at 0, 150 and 210 ms act on the
		// first and third.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)
				&& (curOnkeyDownTime - lastOnKeyDown < onKeySpaceTime)) {
			L.d("AbsListViewTab--onKeyDown-doKeyDown----returened >>"
					+ (curOnkeyDownTime - lastOnKeyDown) + "  " + onKeySpaceTime);
			return true;
		}
		lastOnKeyDown = curOnkeyDownTime;

		L.d("AbsListViewTab--onKeyDown-doKeyDown---->>" + keyCode + "___action="
				+ event.getAction());

		this.keyCode = keyCode;

		// A running content scroll is jumped to its end and the pending final focus report is
		// cancelled, so the new key acts on a settled offset.
		if (!contentScroller.isFinished()) {
			contentScroller.forceFinished(true); // 强制结束滚动
			mScrollX = contentScroller.getFinalX();
			mScrollY = contentScroller.getFinalY();

			singleScrollingFlag = false;
			getHandler().removeCallbacks(focusChangeRunnable);

		}

		// A running focus move is finished by applying the rest of its distance to focusRect at
		// once, keeping the focus cell indices consistent.
		if (!focusScroller.isFinished()) {
			focusScroller.forceFinished(true); // 强制结束滚动
			int left = focusScroller.getFinalX() - focusScrollerLastX;
			int top = focusScroller.getFinalY() - focusScrollerLastY;
			synFocusRect(left, top, 255); // alpha
			singleScrollingFlag = false;
		}
		if (keyListener != null) {
			keyListener.onKeyDown(keyCode, event);
		}
		// keyStatus returned early above, so the long-press branch is taken only if it was set in
		// between, for example by keyListener.
		if (keyStatus) {
			isKeyDown_D = doKeyLongPressEvent(keyCode, event);
		} else {
			isKeyDown_D = doKeySimplePressEvent(keyCode);
		}
		return isKeyDown_D;

	}

	public abstract boolean doKeyLongPressEvent(int paramInt, KeyEvent paramKeyEvent);

	public abstract boolean doKeySimplePressEvent(int paramInt);

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public int getFirstViewIndex() {
		return mFirstViewIndex;
	}

	/**
	 * Adapter column under the focus, wrapped by itemCount; mFirstViewIndex + 1 turns the -1 start
	 * into index 0.
	 */
	public int getFocusColumnInAdapter() {
		return ((this.focusColumnInScreen + this.mFirstViewIndex + 1) % this.itemCount);
	}

	public int getFocusColumnInScreen() {
		return focusColumnInScreen;
	}

	public int getFocusRowInAdpater() {
		return (focusRowInScreen + mFirstRowIndex);
	}

	public int getFocusRowInScreen() {
		return focusRowInScreen;
	}

	public void getFocusedRect(Rect rect) {
		rect.left = this.focusRect.left;
		rect.right = this.focusRect.right;
		rect.top = this.focusRect.top;
		rect.bottom = this.focusRect.bottom;
	}

	public boolean getKeyStatus() {
		return this.keyStatus;
	}

	public int getLastViewIndex() {
		return mLastViewIndex;
	}

	/**
	 * Picks the child whose top-left corner is within half a cell of focusRect's top-left, and the
	 * last match wins. With itemWidth 200, a child at left 305 matches a focus at 400 (|-95| <
	 * 100). If nothing matches it falls back to child 0, and it returns null when there are no
	 * children.
	 */
	@Override
	public View getSelectedView() {
		int selectIdx = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			int left = childView.getLeft() - focusRect.left;
			int top = childView.getTop() - focusRect.top;
			if ((Math.abs(left) < itemWidth / 2)
					&& (Math.abs(top) < itemHeight / 2)) {
				selectIdx = i;
			}
		}
		return getChildAt(selectIdx);

	}

	public float getVisibleColumnNum() {
		return visibleColCount;
	}

	public int getVisiblePaddingBottom() {
		return visiblePaddingBottom;
	}

	/**
	 * The size of the left padding of the visible area. Do not confuse this
	 * with the standard padding
	 */
	public int getVisiblePaddingLeft() {
		return visiblePaddingLeft;
	}

	public int getVisiblePaddingRight() {
		return visiblePaddingRight;
	}

	/**
	 * The size of the top padding of the visible area.
	 */
	public int getVisiblePaddingTop() {
		return visiblePaddingTop;
	}

	/**
	 * Places focusRect on the focus cell indices: with leftEdge 20, itemWidth 100 and column 2,
	 * left is 220 and right 320.
	 */
	protected void initFocusRect() {
		focusRect.left = leftEdge + focusColumnInScreen * itemWidth;
		focusRect.top = topEdge + (focusRowInScreen * itemHeight);
		focusRect.right = focusRect.left + itemWidth + 0;
		focusRect.bottom = focusRect.top + itemHeight;
	}

	/**
	 * Setting isFirst makes the next draw recompute the cached main focus bounds for the new cell
	 * size.
	 */
	protected void initItemSize() {
		isFirst = true;
		// count the item's actual size
		int viewWidthSpeace = getWidth() - getPaddingLeft() - getPaddingRight()
				- visiblePaddingLeft - visiblePaddingRight;
		int viewHeightSpeace = getHeight() - getPaddingTop()
				- getPaddingBottom() - visiblePaddingTop - visiblePaddingBottom;
		Log.d("DEV-TEST", "DEV-TEST------i=" + viewWidthSpeace + ",j="
				+ viewHeightSpeace);
		// Cell size is the inner space divided by the visible counts, which may be fractional, so
		// part of one more cell can show.
		itemHeight = (int) (viewHeightSpeace / visibleRowCount);
		itemWidth = (int) (viewWidthSpeace / visibleColCount);

		Log.d("DEV-TEST:", "DEV-TEST------itemWidth=" + itemWidth
				+ ",itemHeight=" + itemHeight);
		Log.d("DEV-TEST:", "DEV-TEST------visibleRowCount="
				+ visibleRowCount + ",visibleColCount=" + visibleColCount);

		// The truncated remainder goes to the right and bottom visible padding so cells plus
		// padding span the view. With 1000 px and 3 columns, itemWidth is 333 and 1 px is added.
		// The padding is added to each time this runs.
		int spaceCol = viewWidthSpeace
				- (int) (itemWidth * visibleColCount);
		int spaceRow = viewHeightSpeace
				- (int) (itemHeight * visibleRowCount);
		Log.d("DEV-TEST:", "DEV-TEST------itemWidth*visibleColCount="
				+ itemWidth * visibleColCount + ",itemHeight*visibleRowCount="
				+ itemHeight * visibleRowCount);
		visiblePaddingRight += spaceCol;
		visiblePaddingBottom += spaceRow;

		leftEdge = getPaddingLeft() + visiblePaddingLeft;
		rightEdge = getWidth() - getPaddingRight() - visiblePaddingRight;

		topEdge = getPaddingTop() + visiblePaddingTop;
		bottomEdge = getHeight() - getPaddingBottom() - visiblePaddingBottom;

		Log.d("DEV-TEST:", "DEV-TEST------leftEdge=" + leftEdge
				+ ",rightEdge=" + rightEdge + ",topEdge=" + topEdge
				+ ",bottomEdge=" + bottomEdge);

		initFocusRect();

		if (loopFlag) {
			// 滚动窗口的大小
			mMaxX = Integer.MAX_VALUE;
			mMinX = Integer.MIN_VALUE;
			mMaxY = Integer.MAX_VALUE;
			mMinY = Integer.MIN_VALUE;
		} else {
			// Outside loop mode, both maximum offsets allow scrolling until the last item reaches
			// the first cell, so each axis spans count - 1 cells.
			if (mAdapter != null) {
				mMaxX = itemWidth * (mAdapter.getCount() - 1);
				mMaxY = itemHeight * (mAdapter.getCount() - 1);
			}
			mMinX = 0;
			mMinY = 0;
		}
	}

	GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		// Compares raw screen coordinates with the child's on-screen bounds, so the test holds
		// whatever the parent's own offset is.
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
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return AbsListViewTab.this.onFling(e1, e2, velocityX, velocityY);
		}

		// Reports the first child under the press, with adapter position mFirstViewIndex + 1 + i,
		// and stops at that child.
		@Override
		public void onLongPress(MotionEvent e) {
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				if (isEventWithinView(e, child)) {
					if (mOnItemLongClicked != null) {
						mOnItemLongClicked.onItemLongClick(
								AbsListViewTab.this, child, mFirstViewIndex
										+ 1 + i,
								mAdapter.getItemId(mFirstViewIndex + 1 + i));
					}
					break;

				}
			}
		}
		
		// Drag distances add directly to the target offset; the requested layout then turns the
		// change into a delta and clamps it.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			synchronized (AbsListViewTab.this) {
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

	protected boolean onDown(MotionEvent e) {
		return true;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are vertical only: x stays at 0, the velocity is negated because the offset grows
		// opposite to the finger, and y is limited to [0, mMaxY].
		contentScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, 0,
				mMaxY);

		requestLayout();
		invalidate();

		return true;
	}

	protected Queue<View> mRemovedViewQueue = new LinkedList<View>();

	/**
	 * Adds nothing to the platform focus handling; it is a hook for subclasses to override.
	 */
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return doKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return doKeyUp(keyCode, event);
	}

	/**
	 * An up or down key released within onKeySpaceTime of the last accepted key-down is consumed
	 * without clearing keyStatus, so a quick tap does not end a scroll early.
	 */
	public boolean doKeyUp(int keyCode, KeyEvent event) {
		boolean isKeyUp_D = false;

		L.d("AbsListViewTab--onKeyDown-doKeyUp---->" + keyCode + "___action="
				+ event.getAction());
		if (!keyAble) {
			return false;
		}

		if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
			long curOnkeyDownTime = System.currentTimeMillis();
			if (curOnkeyDownTime - lastOnKeyDown < onKeySpaceTime) {
				L.d("AbsListViewTab--onKeyDown-doKeyUp----returened >>"
						+ (curOnkeyDownTime - lastOnKeyDown) + "  "
						+ onKeySpaceTime);
				return true;
			}
		}

		L.d("AbsListViewTab--onKeyDown-doKeyUp---->>" + keyCode + "___action="
				+ event.getAction());
		// The first key-up after long-press scrolling only clears that flag; keyStatus stays set
		// until a later key-up or onSingleScrollingEnd.
		if (keyLongPressScrollingFlag) {
			keyLongPressScrollingFlag = false;
		} else {
			this.keyStatus = false;
		}
		if (keyListener != null) {
			keyListener.onKeyUp(keyCode, event);
		}
		isKeyUp_D = super.onKeyUp(keyCode, event);

		return isKeyUp_D;
	}

	/**
	 * Nothing happens until an adapter is set and the view has a nonzero size; cell sizing then
	 * runs once after each setAdapter, because setAdapter sets initFlag.
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if ((mAdapter == null) || (getHeight() == 0) || (getWidth() == 0)) {
			Log.i("TODO",
					"onkey ABSListView_TV.onLayout mAdapter is null or height  = 0 or width = 0");
			return;
		}

		if (initFlag) {
			initFlag = false;
			initItemSize();
		}

		if ((itemWidth == 0) || (itemHeight == 0)) {
			Log.i("TODO",
					"onkey ABSListView_TV.onLayout itemWidth  = 0 or itemHeight = 0");
			return;
		}

		// Each pass advances both Scrollers one step; the focus Scroller is applied as a
		// difference from its last position, because synFocusRect shifts the rect relatively.
		if (contentScroller.computeScrollOffset()) {
			// 如果Scroller类还在进行滚动
			mScrollX = contentScroller.getCurrX();
			mScrollY = contentScroller.getCurrY();
		}

		if (focusScroller.computeScrollOffset()) {
			// focus动画
			int focusMoveX = focusScroller.getCurrX() - focusScrollerLastX;
			int focusMoveY = focusScroller.getCurrY() - focusScrollerLastY;
			synFocusRect(focusMoveX, focusMoveY, 255);
			focusScrollerLastX = focusScroller.getCurrX();
			focusScrollerLastY = focusScroller.getCurrY();
		}

		// 数据变化后，重置滚动位置和首尾索引
		if (mDataChanged) {
			// Resetting mCurrentX/Y together with mScrollX/Y makes this pass's delta zero, so the
			// subclass fills from the start.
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

		checkScrollBoundary();
		checkFocusBoundary();

		// For example, with mCurrentY 300 and mScrollY 420, dy is -120 and the content shifts up
		// 120 px; mCurrent then becomes the new baseline.
		final int dx = mCurrentX - mScrollX;
		final int dy = mCurrentY - mScrollY;
		mCurrentX = mScrollX;
		mCurrentY = mScrollY;

		removeNonVisibleItems(dx, dy);
		fillList(dx, dy);
		positionItems(dx, dy);

		// While either Scroller is running, a layout is reposted so onLayout runs again and steps
		// the animation. When it has finished, an open single scroll is closed through
		// onSingleScrollingEnd.
		if (!(contentScroller.isFinished())) {
			post(new Runnable() {
				public void run() {
					requestLayout();
					postInvalidate();
				}
			});
			// 当移动完成后，就会执行下边的语句。否则会一直重复执行进行动画
		} else if (singleScrollingFlag) {
			onSingleScrollingEnd();

		}
		if (!(focusScroller.isFinished())) {
			post(new Runnable() {
				public void run() {
					requestLayout();
					postInvalidate();
				}
			});

		} else if (!keyStatus && singleScrollingFlag) {
			onSingleScrollingEnd();

		}
	}

	/**
	 * Posts the final focus report 300 ms after long scrolling stops, replacing any that is
	 * pending. It does nothing when the view has no handler.
	 */
	protected void onLongScrollingEnd() {
		longScrollingFlag = false;
		if ((getHandler() != null) && (focusChangeRunnable != null)) {
			getHandler().removeCallbacks(focusChangeRunnable);

			postDelayed(this.focusChangeRunnable, 300L);
		}
	}

	/**
	 * Cancels any pending final report and sends a provisional one (flag false) at once, before
	 * long scrolling begins.
	 */
	protected void onLongScrollingStart() {
		getHandler().removeCallbacks(focusChangeRunnable);
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener
					.onFocusChanged(
							getSelectedView(),
							(this.mFirstRowIndex + this.focusColumnInScreen
									+ this.mFirstViewIndex + 1 + this.focusRowInScreen
									* this.columnCount)
									% this.itemCount, false, this.keyCode);
		}
		longScrollingFlag = true;
	}

	protected long lastOnKeyDown = 0;

	int kk = 0;

	/**
	 * Adapter position of the focused cell: (first row + focus column + mFirstViewIndex + 1 +
	 * focus row * columnCount) % itemCount. With -1, 0, column 2, row 1, 4 columns and 10 items,
	 * the result is 6. itemCount must be nonzero, since integer modulo by zero throws.
	 */
	public int getSelectedPosition() {
		int agg = ((this.mFirstRowIndex + this.focusColumnInScreen
				+ this.mFirstViewIndex + 1 + this.focusRowInScreen
				* this.columnCount)
				% this.itemCount);

		return agg;
	}

	/**
	 * Unblocks key handling and requests one more layout so the settled state is drawn.
	 */
	protected void onSingleScrollingEnd() {
		singleScrollingFlag = false;
		this.keyStatus = false;
		requestLayout();
	}

	protected void onSingleScrollingStart() {
		this.isFocusFirstToBottomEdge = false;

		this.isFocusFirstToLeftEdge = false;

		this.isFocusFirstToRightEdge = false;

		this.isFocusFirstToTopEdge = false;

		// Setting keyStatus makes doKeyDown swallow keys until onSingleScrollingEnd. Listeners get
		// a provisional report now and the final one 500 ms later unless another scroll cancels
		// it.
		this.keyStatus = true;
		singleScrollingFlag = true;
		requestLayout();
		invalidate();

		getHandler().removeCallbacks(focusChangeRunnable);
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener
					.onFocusChanged(
							getSelectedView(),
							(this.mFirstRowIndex + this.focusColumnInScreen
									+ this.mFirstViewIndex + 1 + this.focusRowInScreen
									* this.columnCount)
									% this.itemCount, false, this.keyCode);
		}

		postDelayed(this.focusChangeRunnable, 500L);

	}	

	/**
	 * Animates the content offset from its current value to (x, y); the layout requests drive it
	 * one step per pass.
	 */
	public void scrollTo(int x, int y) {
		contentScroller.startScroll(mScrollX, mScrollY, x - mScrollX, y
				- mScrollY);
		requestLayout();
		invalidate();
	}

	/**
	 * The adapter must be non-null, since its observer is registered right away. Replacing an
	 * adapter marks the data changed, so the next layout zeroes the scroll and indices.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
			mDataChanged = true;
			isleft = false;
			resetMainFocusDrawable();
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		itemCount = mAdapter.getCount();

		if (focusableFlag) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		}

		initFlag = true; // 标识需要重新进行item大小的计算
		reset();
	}

	public void setColumnNum(int column) {
		columnCount = column;
	}

	/**
	 * Moves the focus to a screen column without scrolling; values outside the visible window are
	 * clamped by the next layout.
	 */
	public void setFocusColumnInScreen(int col) {
		focusColumnInScreen = col;
		initFocusRect();
		invalidate();
	}

	public void setFocusPadding(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		this.focusPaddingLeft = paramInt1;
		this.focusPaddingTop = paramInt2;
		this.focusPaddingRight = paramInt3;
		this.focusPaddingBottom = paramInt4;
	}

	public void setFocusRowInScreen(int row) {
		focusRowInScreen = row;
		initFocusRect();
		invalidate();
	}

	/**
	 * Turning on custom child drawing order makes ViewGroup ask getChildDrawingOrder for the paint
	 * order; turning the flag off does not reset it.
	 */
	public void setFocusViewScale(boolean flag, float scaleX, float scaleY) {
		focusViewScaleFlag = flag;
		if (focusViewScaleFlag) {
			setChildrenDrawingOrderEnabled(true);
		}
		focusViewScaleX = scaleX;
		focusViewScaleY = scaleY;
	}

	public void setFocusableFlag(boolean isFocusable) {
		focusableFlag = isFocusable;
	}

	public void setLoopFlag(boolean flag) {
		loopFlag = flag;
	}

	public void setMainFocusDrawable(Drawable drawable) {
		mainFocusDrawable = drawable;
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	public void setOnItemFocusChangedListener(
			OnItemFocusChangedListener listener) {
		onItemFocusChangedListener = listener;
	}

	public void setOnItemLongClickListener(
			AdapterView.OnItemLongClickListener listener) {
		mOnItemLongClicked = listener;
	}

	public void setOnItemSelectedListener(
			AdapterView.OnItemSelectedListener listener) {
		mOnItemSelected = listener;
	}

	/**
	 * Setting a drawable also turns on drawing it, which only happens while the view lacks focus.
	 */
	public void setSecondFocusDrawable(Drawable drawable) {
		secondFocusDrawable = drawable;
		secondfocusDrawFlag = true;
	}

	public void setSelection(int position) {
		try {
			throw new Exception("该组件暂不支持 setSelection的方法");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVisibleColumnNum(float num) {
		visibleColCount = num;
	}

	public void setVisiblePadding(int left, int top, int right, int bottom) {
		visiblePaddingLeft = left;
		visiblePaddingTop = top;
		visiblePaddingRight = right;
		visiblePaddingBottom = bottom;
	}

	public void setOnKeyLinster(IKeyCallBack callBack) {
		keyListener = callBack;
	}

	public void setVisibleRowNum(float num) {
		visibleRowCount = num;
	}

	@SuppressLint("NewApi")
	public void shrinkFocusedView() {
	
		View childView = getSelectedView();

		Animator scaleA = ObjectAnimator.ofFloat(
				childView, "scaleX", focusViewScaleX, 1);
	 	scaleA.setDuration(FOCUS_VIEW_ANIMATION_DURATION);

		Animator scaleB = ObjectAnimator
				.ofFloat(childView, "scaleY", focusViewScaleY, 1);
		scaleB.setDuration(FOCUS_VIEW_ANIMATION_DURATION);

		scaleA.start();
		scaleB.start();
		
	}
	

	protected abstract void resetMainFocusDrawable();
	
	/**
	 * Shifts focusRect, clamps it, then recomputes the focus cell indices by rounding to the
	 * nearest cell. With leftEdge 20, itemWidth 100 and left 175, the offset 155 gives 1 remainder
	 * 55, and 55 > 50 makes the column 2.
	 */
	protected void synFocusRect(int dx, int dy, int alpha) {
		focusRect.left = focusRect.left + dx;
		focusRect.top = focusRect.top + dy;
		focusRect.right = focusRect.right + dx;
		focusRect.bottom = focusRect.bottom + dy;
		checkFocusBoundary();

		int left = (focusRect.left - leftEdge) / itemWidth;
		int left2 = (focusRect.left - leftEdge) % itemWidth;
		if (left2 > itemWidth / 2) {
			focusColumnInScreen = left + 1;
		} else {
			focusColumnInScreen = left;
		}
		left = (focusRect.top - topEdge) / itemHeight;
		left2 = (focusRect.top - topEdge) % itemHeight;
		if (left2 > itemHeight / 2) {
			focusRowInScreen = left + 1;
		} else {
			focusRowInScreen = left;
		}
	}

	/**
	 * Empties the protected queue of removed views; nothing else in this class reads or fills it.
	 */
	public void clearAllViews() {
		mRemovedViewQueue.clear();
	}

	
}
