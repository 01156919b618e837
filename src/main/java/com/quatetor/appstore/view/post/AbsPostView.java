/*
 * Lays out adapter items in a grid that scrolls under key presses, touch drags and flings, with a
 * focus rectangle drawn under the children. Subclasses do the item work through
 * removeNonVisibleItems, fillList and positionItems, plus the key and focus-drawable hooks.
 * onLayout drives each pass: it sizes items once per adapter, advances the content and focus
 * scrollers, clears everything after a data change, clamps scroll and focus, then calls the three
 * item steps with the scroll delta. While either scroller is running, onLayout posts another
 * layout pass. Key presses first finish any running scroll and then hand off to subclass handlers,
 * and the focus listener gets an early non-final notice and a delayed final one.
 */
package com.quatetor.appstore.view.post;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 竖向滑动控件适合做海报控件
 *
 */
public abstract class AbsPostView extends AdapterView<ListAdapter> {

	/**焦点动画的时间*/
    private static final int FOCUS_VIEW_ANIMATION_DURATION = 100;
	//==============滑动相关============//
	protected static final int LONG_SCROLL_SPEED = 40;
	/**
	 * Static, so one value is shared by every instance of every subclass.
	 */
	protected static boolean isleft = true;
	/**
	 * Delay in milliseconds before the final focus notification after onSingleScrollingStart;
	 * setSINGLE_SCROLL_DURATION keeps it at least 250.
	 */
	protected int SINGLE_SCROLL_DURATION = 500;
	protected Camera camera = null;
	/**用来滑动view使之滚动，及左右移动*/
	protected Scroller contentScroller;
	/**左边界在容器中的位置，相对容器的原点*/
	protected int leftEdge;
	/**右边界在容器中的位置，相对容器的原点*/
	protected int rightEdge;
	/**上边界在容器中的位置，相对容器的原点*/
	protected int topEdge;
	/**下边界在容器中的位置，相对容器的原点*/
	protected int bottomEdge;
	/**按键，上下左右、确认键等*/
	protected int keyCode;
	//==============属性配置相关===========//
	/**设置焦点附加样式相关参数*/
	protected boolean focusViewScaleFlag = false;
	/**
	 * Target scale for the focused item, used by doChildTransformation when focusViewScaleFlag is
	 * set and by the amplify/shrink animations.
	 */
	protected float focusViewScaleX = 1.10f;
	protected float focusViewScaleY = 1.10f;
	/**
	 * When false, setAdapter does not turn focusability back on, although initView still makes the
	 * view focusable.
	 */
	private boolean focusableFlag = true;
	/**
	 * Makes onLayout run initItemSize once; setAdapter sets it back to true so sizes and scroll
	 * bounds are recomputed for a new adapter.
	 */
	protected boolean initFlag = true;
	/**
	 * All four edge flags are cleared by onSingleScrollingStart.
	 */
	boolean isFocusFirstToBottomEdge = false;
	boolean isFocusFirstToLeftEdge = true;
	boolean isFocusFirstToRightEdge = true;
	boolean isFocusFirstToTopEdge = false;
	/**
	 * Mirrors the adapter count; refreshed by setAdapter and both observer callbacks. It is the
	 * modulus in getFocusColumnInAdapter, so a zero count throws ArithmeticException there.
	 */
	protected int itemCount;
	// 元素的宽度与高度
	protected int itemHeight = -1;
	/**
	 * Stays -1 until initItemSize runs; addAndMeasureChild measures every child with exactly these
	 * sizes.
	 */
	protected int itemWidth = -1;
	/** 当前长按是否移动屏幕（非焦点） */
	public boolean keyLongPressScrollingFlag = false;
	/**为true时按键按长按处理*/
	public boolean keyStatus = false;
	/**
	 * Set by onLongScrollingStart and cleared by onLongScrollingEnd.
	 */
	boolean longScrollingFlag = false;

	/**
	 * When true, initItemSize makes the scroll range unbounded, so checkScrollBoundary never
	 * clamps.
	 */
	protected boolean loopFlag = false;
	/**数据被改变了哦*/
	protected boolean mDataChanged = false;
	protected ListAdapter mAdapter;

	/**
	 * Scroll position at the previous layout pass; onLayout subtracts the new mScrollX/mScrollY
	 * from these to get the dx/dy passed to subclasses.
	 */
	private int mCurrentX;
	private int mCurrentY;
	GestureDetector.OnGestureListener mOnGesture;
	private GestureDetector mGesture;
	/**获得Item焦点事件，这个是通用事件*/
	protected OnItemSelectedListener mOnItemSelected;
	/**获得item点击事件，这个也是通用事件*/
	protected OnItemClickListener mOnItemClicked;
	protected OnItemLongClickListener mOnItemLongClicked;
	/**
	 * Adapter position just before the first child: child i stands for position mFirstViewIndex +
	 * 1 + i, which is why it starts at -1.
	 */
	protected int mFirstViewIndex;
	protected int mLastViewIndex;
	/***偏移量，*/
	protected int mDisplayOffset = 0;
	/**
	 * Row counterparts of the view indices; getFocusRowInAdpater adds mFirstRowIndex to the
	 * on-screen row.
	 */
	protected int mFirstRowIndex = 0;
	protected int mLastRowIndex = 0;
	/**
	 * Scroll limits set by initItemSize and applied by checkScrollBoundary.
	 */
	protected int mMaxY = 0;
	protected int mMinX = 0;
	protected int mMinY = 0;
	protected int mMaxX = 0;
	/**
	 * Target scroll position, written by drag gestures, the content scroller and key handling, and
	 * read by onLayout.
	 */
	protected int mScrollX;
	protected int mScrollY;
	/**监听适配器数据的变化*/
	private DataSetObserver mDataObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			// Marking the data as changed makes the next onLayout reset scroll to zero and refill
			// from the first item.
			synchronized (AbsPostView.this) {
				mDataChanged = true;
				itemCount = mAdapter.getCount();
				reset();
				resetMainFocusDrawable();
			}
		}

		@Override
		public void onInvalidated() {
			// Unlike onChanged this does not set mDataChanged, so the scroll position survives;
			// the children are still removed by reset.
			itemCount = mAdapter.getCount();
			reset();
			resetMainFocusDrawable();
		}
	};
	/**焦点框*/
	protected Rect focusRect;
	/**
	 * Animates focus movement; onLayout applies only the change since focusScrollerLastX/Y, so
	 * those must hold the scroller's previous position.
	 */
	protected Scroller focusScroller;
	protected int focusScrollerLastX;
	protected int focusScrollerLastY;
	/** 处于屏幕上的第几列(从零开始) */
	protected int focusColumnInScreen = 0;
	/** 处于屏幕上的第几行(从零开始) */
	protected int focusRowInScreen = 0;
	/**
	 * Starts as the platform gallery_thumb drawable set in initView; drawn at the focus rect inset
	 * by the focus paddings.
	 */
	private Drawable mainFocusDrawable;
	private int focusPaddingLeft;
	private int focusPaddingTop;
	private int focusPaddingRight;
	private int focusPaddingBottom;
	private int visiblePaddingLeft;
	private int visiblePaddingTop;
	private int visiblePaddingRight;
	private int visiblePaddingBottom;
	/**集合里有view回收后*/
	protected Queue<View> mRemovedViewQueue = new LinkedList<View>();
	private Drawable secondFocusDrawable;
	/**
	 * Set by setSecondFocusDrawable; the second drawable is drawn only while this view lacks
	 * focus.
	 */
	private boolean secondfocusDrawFlag = false;
	protected boolean singleScrollingFlag = false;
	/**列数*/
	protected int columnCount = 1;
	protected int rowCount;
	/**可见列数*/
	protected float visibleColCount = 1;
	/**可见行数*/
	protected float visibleRowCount = 1;
	protected OnItemFocusChangedListener onItemFocusChangedListener;
	int kk = 0;

	/**
	 * Sends the final notification (isFinalFocus true). onSingleScrollingStart and
	 * onLongScrollingEnd post it with a delay, and a key press that interrupts a running content
	 * scroll cancels it.
	 */
	private Runnable focusChangeRunnable = new Runnable() {

		@Override
		public void run() {
			if (onItemFocusChangedListener != null) {
				// The selected view is cast to PostPageView, and its getIndex() is passed as the
				// position.
				onItemFocusChangedListener.onFocusChanged(getSelectedView(),
						((PostPageView) getSelectedView()).getIndex(), true,
						keyCode);
			}
		}
	};

	/**
	 * Only stored and returned here.
	 */
	protected int itemSpace = 0;

	public AbsPostView(Context context) {
		super(context);

		initView();
	}

	public AbsPostView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}
	/**初始化一些变量*/
	private void initView() {
		mFirstViewIndex = -1;
		mLastViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentY = 0;
		mCurrentX = 0;
		mScrollX = 0;
		mScrollY = 0;
		

		camera = new Camera();

		contentScroller = new Scroller(getContext());
		focusScroller = new Scroller(getContext());
		mOnGesture = new GestureDetector.SimpleOnGestureListener() {

			// Compares on-screen child bounds with raw event coordinates, so the test holds
			// wherever this view sits on screen.
			private boolean isEventWithinView(MotionEvent e, View child) {
				Rect viewRect = new Rect();
				int[] childPoint = new int[2];
				child.getLocationOnScreen(childPoint);
				int childLeft = childPoint[0];
				int childRight = childLeft + child.getWidth();
				int childTop = childPoint[1];
				int childBottom = childTop + child.getHeight();
				viewRect.set(childLeft, childTop, childRight, childBottom);
				return viewRect.contains((int) e.getRawX(), (int) e.getRawY());
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return super.onDown(e);

			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return AbsPostView.this.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// Only the first child containing the press is reported. With mFirstViewIndex 4,
				// child 2 reports adapter position 7.
				for (int i = 0, chlCount = getChildCount(); i < chlCount; i++) {
					View child = getChildAt(i);
					if (isEventWithinView(e, child)) {
						if (mOnItemLongClicked != null) {
							mOnItemLongClicked.onItemLongClick(
									AbsPostView.this, child, mFirstViewIndex
											+ 1 + i, mAdapter
											.getItemId(mFirstViewIndex + 1 + i));
						}
						break;
					}
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// distanceX/Y are the old minus the new finger position, so dragging upward raises
				// mScrollY; clamping happens later in onLayout.
				synchronized (AbsPostView.this) {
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

		mGesture = new GestureDetector(getContext(), mOnGesture);
		focusRect = new Rect();
		// Default focus drawable; setMainFocusDrawable replaces it.
		mainFocusDrawable = getContext().getResources().getDrawable(android.R.drawable.gallery_thumb);
		    setFocusable(true);
	        setFocusableInTouchMode(true);
		
	}

	protected abstract void removeNonVisibleItems(int dx, int dy);

	protected abstract void fillList(int dx, int dy);

	protected abstract void positionItems(int dx, int dy);

	/**
	 * Dropping every child makes the subclasses rebuild the visible items from scratch on the next
	 * layout.
	 */
	private void reset() {
		/**清除所有留样的View,及所有的childView*/
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	private void syncLayout() {

	}

	/**
	 * Fallback layout params take the current item size, but the measurement forces exactly
	 * itemWidth by itemHeight whatever the child's own params say.
	 */
	protected void addAndMeasureChild(final View child, int viewPos) {
		LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(itemWidth, itemHeight);
		}

		addViewInLayout(child, viewPos, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
	}

	/**
	 * @category 放大焦点所在view
	 */
	@SuppressLint("NewApi")
	public void amplifyFocusedView() {
		// Scales the selected child from 1 up to focusViewScaleX/Y over
		// FOCUS_VIEW_ANIMATION_DURATION ms; shrinkFocusedView runs the reverse.
		View v = null;
		v = (View) getSelectedView();
	    Animator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 1, focusViewScaleX);  
	    anim1.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
	    Animator anim2 = ObjectAnimator.ofFloat(v, "scaleY", 1, focusViewScaleY);  
	    anim2.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
	    anim1.start();
	    anim2.start();
	}

	/**
	 * Clamps the focus rect to whole visible cells. With leftEdge 40, itemWidth 300 and
	 * visibleColCount 3.5 (3 whole columns), the right limit is 940, so a rect whose right edge is
	 * 1000 becomes 640 to 940 in column 2. A clamped side sets the width or height to exactly one
	 * item.
	 */
	protected void checkFocusBoundary() {
		if (focusRect.left < leftEdge) {
			focusRect.left = leftEdge;
			focusRect.right = leftEdge + itemWidth;
			focusColumnInScreen = 0;
		}
		if (focusRect.right > leftEdge + ((int) visibleColCount) * itemWidth) {
			focusRect.right = leftEdge + ((int) visibleColCount) * itemWidth;
			focusRect.left = leftEdge + ((int) visibleColCount) * itemWidth
					- itemWidth;
			focusColumnInScreen = ((int) visibleColCount) - 1;
		}

		if (focusRect.top < topEdge) {
			focusRect.top = topEdge;
			focusRect.bottom = topEdge + itemHeight;
			focusRowInScreen = 0;
		}
		if (focusRect.bottom > topEdge + ((int) visibleRowCount) * itemHeight) {
			focusRect.bottom = topEdge + ((int) visibleRowCount) * itemHeight;
			focusRect.top = topEdge + ((int) visibleRowCount) * itemHeight
					- itemHeight;
			focusRowInScreen = ((int) visibleRowCount) - 1;
		}
	}

	/**检查滚动条的边界*/
	protected void checkScrollBoundary() {
		// Applies the minimum first and the maximum second, so the maximum wins if the two
		// overlap.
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

	/**先绘制焦点框，再绘制所有的子View*/
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The focus drawables are drawn before super.dispatchDraw, so they appear beneath the
		// children. Any exception is printed and the rest of the frame is skipped.
		try {
			
			if (secondfocusDrawFlag && !hasFocus()) {
				secondFocusDrawable.setBounds(focusRect.left + focusPaddingLeft,
						focusRect.top + focusPaddingTop, focusRect.right -
								focusPaddingRight, focusRect.bottom -
								focusPaddingBottom);
				secondFocusDrawable.draw(canvas);
			}
			if (mainFocusDrawable != null) {
				mainFocusDrawable.setBounds(focusRect.left + focusPaddingLeft,
						focusRect.top + focusPaddingTop, focusRect.right -
								focusPaddingRight, focusRect.bottom -
								focusPaddingBottom);
				mainFocusDrawable.draw(canvas);
			}

			super.dispatchDraw(canvas);
			syncLayout();
		} catch (Exception e) {
            e.printStackTrace();
            
        }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children see the event first; the gesture detector then sees every event whatever they
		// returned, and the two results are ORed.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	@SuppressLint("NewApi")
	protected void doChildTransformation(View ItemView) {
		// Only scaleX is changed. A child in the focus row (vertical offset at most 0.2 item)
		// scales by its horizontal distance, and a child in the focus column by its vertical
		// distance. With focusViewScaleX 1.1, rate 0.5 gives 1.05, and rate 1 or more gives 1.
		if (hasFocus() && focusViewScaleFlag) {
			int viewLeft = ItemView.getLeft();
			int viewTop = ItemView.getTop();
			int focusLeft = focusRect.left;
			int focusTop = focusRect.top;
			// The rates are fractions of an item. A view 150 px from the focus with itemWidth 300
			// gets rate 0.5 and half of the extra scale.
			float rateHorizontle = Math.abs((float) (viewLeft - focusLeft) / itemWidth);
			float rateVertical = Math.abs((float) (viewTop - focusTop) / itemHeight);
			if ((rateHorizontle <= 1) && (0.2 >= rateVertical)) {
				ItemView.setScaleX((focusViewScaleX - 1) * (1 - rateHorizontle) + 1);
			} else if ( (rateVertical <= 1) && (0.2 >= rateHorizontle)) {
				ItemView.setScaleX((focusViewScaleX - 1) * (1 - rateVertical) + 1);
			} else {
				ItemView.setScaleX(1);
			}
		} else {
			// Without focus or scaling enabled, every child is reset to normal width.
			ItemView.setScaleX(1);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public int getFirstViewIndex() {
		return mFirstViewIndex;
	}

	/**
	 * Wraps by itemCount for looping lists: with focusColumnInScreen 1, mFirstViewIndex 8 and
	 * itemCount 10, the result is 10 % 10 = 0.
	 */
	public int getFocusColumnInAdapter() {
		return (focusColumnInScreen + mFirstViewIndex + 1) % itemCount;
	}

	public int getFocusColumnInScreen() {
		return focusColumnInScreen;
	}

	public int getFocusRowInAdpater() {
		return focusRowInScreen + mFirstRowIndex;
	}

	public int getFocusRowInScreen() {
		return focusRowInScreen;
	}

	/**获取焦点框的矩形*/
	@Override
	public void getFocusedRect(Rect r) {
		// Hands the framework the focus rect instead of the default bounds, so focus search starts
		// from the highlighted cell.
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

	@Override
	public View getSelectedView() {
		// Picks the last child whose top-left lies within half an item of the focus rect's
		// top-left (under 150 px each way for itemWidth 300). If none matches it returns child 0,
		// or null when there are no children.
		int minIdx = 0;
		for (int i = 0; i < getChildCount(); i++) {

			View v = getChildAt(i);
			int deltaWidth = v.getLeft() - focusRect.left;
			int deltaHeight = v.getTop() - focusRect.top;
			if (Math.abs(deltaWidth) < itemWidth / 2 &&
					Math.abs(deltaHeight) < itemHeight / 2) {
				minIdx = i;
			}
		}

		return getChildAt(minIdx);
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
	 * Places the rect on the cell given by focusColumnInScreen and focusRowInScreen, counted from
	 * leftEdge and topEdge.
	 */
	protected void initFocusRect() {
		focusRect.left = leftEdge + focusColumnInScreen * itemWidth;
		focusRect.top = topEdge + focusRowInScreen * itemHeight;
		focusRect.right = focusRect.left + itemWidth + 21;
		focusRect.bottom = focusRect.top + itemHeight;
	}
	
	/**计算Item的大小*/
	protected void initItemSize() {
		// Example: width 1920, no view padding and 40 px visible padding on both sides gives space
		// 1840; visibleColCount 3.5 gives itemWidth 525. 525 * 3.5 = 1837.5 truncates to 1837, so
		// the 3 px remainder goes to visiblePaddingRight and rightEdge is 1877 = 40 + 1837.
		int space = getWidth() - getPaddingLeft() - getPaddingRight() -
				visiblePaddingLeft - visiblePaddingRight;
		int verticalSpace = getHeight() -
				getPaddingTop() - getPaddingBottom() -
				visiblePaddingTop - visiblePaddingBottom;
		Log.d("ALEX-TEST", "ALEX-TEST------i=" + space + ",j=" + verticalSpace);
		itemHeight = (int) (verticalSpace / visibleRowCount);
		itemWidth = (int) (space / visibleColCount);
		Log.d("ALEX-TEST:", "ALEX-TEST------itemWidth=" + this.itemWidth +
				",itemHeight=" + this.itemHeight);
		Log.d("ALEX-TEST:", "ALEX-TEST------visibleRowCount=" +
				this.visibleRowCount + ",visibleColCount=" +
				this.visibleColCount);
		int paddingHorizontal = space - (int) (this.itemWidth
				* this.visibleColCount);
		int paddingVertical = verticalSpace - (int) (this.itemHeight
				* this.visibleRowCount);
		Log.d("ALEX-TEST:", "ALEX-TEST------itemWidth*visibleColCount=" +
				this.itemWidth * this.visibleColCount  +
				",itemHeight*visibleRowCount=" +
				this.itemHeight * this.visibleRowCount);
		// The remainder is added to the current padding, so each later run adds to what earlier
		// runs left.
		visiblePaddingRight += paddingHorizontal;
		visiblePaddingBottom += paddingVertical;

		leftEdge = getPaddingLeft() + visiblePaddingLeft;
		rightEdge = getWidth() - getPaddingRight() - visiblePaddingRight;
		topEdge = getPaddingTop() + visiblePaddingTop;
		bottomEdge = getHeight() - getPaddingBottom() - visiblePaddingBottom;
		Log.d("ALEX-TEST:", "ALEX-TEST------leftEdge=" + this.leftEdge +
				",rightEdge=" + this.rightEdge + ",topEdge=" + this.topEdge +
				",bottomEdge=" + this.bottomEdge);
		// Must follow the edge computation, because the focus rect is placed relative to leftEdge
		// and topEdge.
		initFocusRect();
		/** 设置水平和垂直方向的滚动范围 */
		if (loopFlag) {
			this.mMaxX = Integer.MAX_VALUE;
			this.mMinX = Integer.MIN_VALUE;
			this.mMaxY = Integer.MAX_VALUE;
			this.mMinY = Integer.MIN_VALUE;
		} else {
			// Allows scrolling by count - 1 items on both axes: 10 items of height 200 give mMaxY
			// 1800. With no adapter, the previous maxima are kept.
			if(mAdapter != null) {
				this.mMaxX = itemWidth * (mAdapter.getCount() - 1);
				this.mMaxY = itemHeight * (mAdapter.getCount() - 1);
			}
			this.mMinX = 0;
			this.mMinY = 0;
		}
	}

	protected boolean onDown(MotionEvent e) {
		return true;
	}

	protected boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// Fling is vertical only, bounded by 0 and mMaxY even when loopFlag is set; the velocity
		// is negated because an upward finger fling moves content toward larger scroll values.
		// onLayout reads the scroller each pass.
		contentScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, 0, mMaxY);
		requestLayout();
		invalidate();
		return true;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {

		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Same preparation as doKeyDown, but it always takes the simple-press path and returns
	 * nothing.
	 */
	public void myOnKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		// Jumps straight to where the running content scroll would end, and cancels the pending
		// final focus notice because a new move is starting.
		if (!contentScroller.isFinished()) {
			contentScroller.forceFinished(true);
			mScrollX = contentScroller.getFinalX();
			mScrollY = contentScroller.getFinalY();
			singleScrollingFlag = false;
			getHandler().removeCallbacks(focusChangeRunnable);
		}

		// Applies the rest of the focus movement at once, so the rect reaches the cell the
		// scroller was heading to.
		if (!focusScroller.isFinished()) {
			focusScroller.forceFinished(true);
			int synAmountX = focusScroller.getFinalX() - focusScrollerLastX;
			int synAmountY = focusScroller.getFinalY() - focusScrollerLastY;
			this.synFocusRect(synAmountX, synAmountY, 0xff);
			singleScrollingFlag = false;

		}
		doKeySimplePressEvent(keyCode);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	/**当按下按键后*/
	public boolean doKeyDown(int keyCode, KeyEvent event) {
		this.keyCode = keyCode;
		if (!contentScroller.isFinished()) {
			contentScroller.forceFinished(true);
			mScrollX = contentScroller.getFinalX();
			mScrollY = contentScroller.getFinalY();
			singleScrollingFlag = false;
			getHandler().removeCallbacks(focusChangeRunnable);
		}

		if (!focusScroller.isFinished()) {
			focusScroller.forceFinished(true);
			int synAmountX = focusScroller.getFinalX() - focusScrollerLastX;
			int synAmountY = focusScroller.getFinalY() - focusScrollerLastY;
			this.synFocusRect(synAmountX, synAmountY, 0xff);
			singleScrollingFlag = false;

		}
		// keyStatus is set by onSingleScrollingStart and cleared on key up, so a key-down that
		// repeats before release is handled as a long press.
		return (this.keyStatus ? doKeyLongPressEvent(keyCode, event) : doKeySimplePressEvent(keyCode));
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A key up that ends a long-press scroll clears only that flag and leaves keyStatus set.
		if (keyLongPressScrollingFlag) {
			keyLongPressScrollingFlag = false;
		} else {
			keyStatus = false;
		}
		return super.onKeyUp(keyCode, event);
	}
	/**布局变化的时候*/
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Nothing can be laid out without an adapter and a real size; the subclasses are not
		// called.
		if (mAdapter == null || getHeight() == 0 || getWidth() == 0) {
			Log.i("TODO", "onkey ABSListView_TV.onLayout mAdapter is " +
					"null or height  = 0 or width = 0");
			return;
		}

		if (initFlag) {
			initFlag = false;
			initItemSize();

		}


		// Guards the divisions in synFocusRect and the item steps when the size is too small for
		// the visible counts.
		if (itemWidth == 0 || itemHeight == 0) {
			Log.i("TODO", "onkey ABSListView_TV.onLayout itemWidth  = 0 or " +
					"itemHeight = 0");
			return;
		}

		if (contentScroller.computeScrollOffset()) {
				mScrollX = contentScroller.getCurrX();
				mScrollY = contentScroller.getCurrY();
		}
		/** 把焦点的滚动效果先算完 */
		if (focusScroller.computeScrollOffset()) {

			// Applies only the increment since the last pass: last 100 and current 160 move the
			// focus rect by 60.
			int synAmountX = focusScroller.getCurrX() - focusScrollerLastX;
			int synAmountY = focusScroller.getCurrY() - focusScrollerLastY;
			this.synFocusRect(synAmountX, synAmountY, 0xff);

			focusScrollerLastX = focusScroller.getCurrX();
			focusScrollerLastY = focusScroller.getCurrY();
		}
		/** 如果数据已经发生了改变 */
		if (mDataChanged) {


			// After a data change, scroll returns to the origin and the index fields return to
			// their start values, so the subclasses refill from adapter position 0.
			mScrollX = 0;
			mScrollY = 0;
			mCurrentX = 0;
			mCurrentY = 0;

			removeAllViewsInLayout();
			mDataChanged = false;
			/** 初始化行列数据 */
			mLastViewIndex = mLastRowIndex = mFirstRowIndex = 0;
			mFirstViewIndex = -1;
		}
		/**验证滚动条的边界，及checkScrollBoundary*/
		checkScrollBoundary();
		
		// Clamping happens before the delta is taken, so subclasses never see a move past the
		// scroll limits.
		checkFocusBoundary();
		/** 移动的距离 */
		int dx = mCurrentX - mScrollX;
		int dy = mCurrentY - mScrollY;
		mCurrentX = mScrollX;
		mCurrentY = mScrollY;

		/** 删除不可见的元素 */
		removeNonVisibleItems(dx, dy);
		/** 填充元素 */
		fillList(dx, dy);
		/** 定位元素 */
		positionItems(dx, dy);
		// Requests another pass next frame while the content scroll runs; once it stops, a pending
		// single scroll is ended.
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

		// Keeps the focus animation running the same way; a single scroll ends here only when no
		// key is held as a long press.
		if (!focusScroller.isFinished()) {
			post(new Runnable() {

				@Override
				public void run() {
					requestLayout();
					postInvalidate();
				}
			});


		} else if (!keyStatus && singleScrollingFlag) {
			onSingleScrollingEnd();
		}

	}

	protected void onLongScrollingEnd() {
		longScrollingFlag = false;
		// getHandler() is null while the view is detached, so the final notice is scheduled only
		// when attached, 300 ms after the long scroll stops.
		if (getHandler() != null && focusChangeRunnable != null) {
			getHandler().removeCallbacks(focusChangeRunnable);
			postDelayed(focusChangeRunnable, 300);
		}
	}
	/**当长按事件触发的时候*/
	protected void onLongScrollingStart() {
		// Cancels any pending final notice and sends a non-final one before the long scroll
		// starts.
		getHandler().removeCallbacks(focusChangeRunnable);
		if (onItemFocusChangedListener != null) {
			onItemFocusChangedListener.onFocusChanged(getSelectedView(), ((PostPageView) getSelectedView()).getIndex(), false,
					keyCode);
		}
		longScrollingFlag = true;
	}

	protected void onSingleScrollingEnd() {
		singleScrollingFlag = false;
		requestLayout();
	}
	/**当短按事件触发的时候,方法*/
	protected void onSingleScrollingStart() {
		// Sets keyStatus so that further key-downs before release take the long-press path, sends
		// a non-final notice, and schedules the final one SINGLE_SCROLL_DURATION ms later.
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
					((PostPageView) getSelectedView()).getIndex(), false,
					keyCode);
		}
		getHandler().removeCallbacks(focusChangeRunnable);
		postDelayed(focusChangeRunnable, SINGLE_SCROLL_DURATION);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Animates rather than jumps: the scroller runs from the current target to (x, y) with its
		// default duration, and onLayout picks up each step.
		contentScroller.startScroll(mScrollX, mScrollY, (x - mScrollX),
				(y - mScrollY));
		requestLayout();
		invalidate();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter stops notifying this view, and the reset that follows starts from the
		// first item.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
			mDataChanged = true;
			resetMainFocusDrawable();
		}
		mAdapter = adapter;
		// A null adapter throws NullPointerException here.
		mAdapter.registerDataSetObserver(mDataObserver);
		itemCount = mAdapter.getCount();
		if (focusableFlag) {
		setFocusable(true);
        setFocusableInTouchMode(true);
		}
        initFlag = true;
		reset();

	}

	public void setColumnNum(int i) {
		columnCount = i;
	}

	public void setFocusColumnInScreen(int focusColumnInScreen) {
		// Moves the rect at once without clamping; checkFocusBoundary clamps it on the next
		// layout.
		this.focusColumnInScreen = focusColumnInScreen;
		initFocusRect();
		invalidate();
	}

	public void setFocusPadding(int focusPaddingLeft, int focusPaddingTop,
			int focusPaddingRight, int focusPaddingBottom) {
		this.focusPaddingLeft = focusPaddingLeft;
		this.focusPaddingTop = focusPaddingTop;
		this.focusPaddingRight = focusPaddingRight;
		this.focusPaddingBottom = focusPaddingBottom;
	}

	public void setFocusRowInScreen(int focusRowInScreen) {
		this.focusRowInScreen = focusRowInScreen;
		initFocusRect();
		invalidate();
	}

	public void setFocusViewScale(boolean flag, float scaleX, float scaleY) {
		// Turns on custom child drawing order when scaling is enabled; scaleY is used only by the
		// amplify/shrink animations.
		focusViewScaleFlag = flag;
		if (focusViewScaleFlag) {
			setChildrenDrawingOrderEnabled(true);
		}
		focusViewScaleX = scaleX;
		focusViewScaleY = scaleY;
	}

	public void setFocusableFlag(boolean focusableFlag) {
		this.focusableFlag = focusableFlag;
	}

	/**设置循环标志*/
	public void setLoopFlag(boolean loopFlag) {
		this.loopFlag = loopFlag;
	}

	/**设置主要的焦点，样式资源*/
	public void setMainFocusDrawable(Drawable mainFocusDrawable) {
		this.mainFocusDrawable = mainFocusDrawable;
	}

	protected abstract void resetMainFocusDrawable();
	/**设置项目item点击事件*/
	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClicked = listener;
	}

	/**焦点变化的时候，需要处理事件的事件*/
	public void setOnItemFocusChangedListener(
			OnItemFocusChangedListener onItemFocusChangedListener) {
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

	public void setSecondFocusDrawable(Drawable secondFocusDrawable) {
		this.secondFocusDrawable = secondFocusDrawable;
		// Once set, the second drawable is drawn whenever the view lacks focus.
		secondfocusDrawFlag = true;
	}

	@Override
	public void setSelection(int position) {
		// Selection by position is not supported: the call only prints a stack trace.
		try {
			throw new Exception("该组件暂不支持 setSelection的方法");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVisibleColumnNum(float i) {
		// May be fractional; item width divides by the full value, while focus clamping uses only
		// its whole part.
		visibleColCount = i;
	}

	public void setVisiblePadding(int visiblePaddingLeft,
			int visiblePaddingTop, int visiblePaddingRight,
			int visiblePaddingBottom) {
		// Affects item size and edges only if set before initItemSize runs, which is the first
		// layout after setAdapter.
		this.visiblePaddingLeft = visiblePaddingLeft;
		this.visiblePaddingTop = visiblePaddingTop;
		this.visiblePaddingRight = visiblePaddingRight;
		this.visiblePaddingBottom = visiblePaddingBottom;

	}

	public void setVisibleRowNum(float i) {
		visibleRowCount = i;
	}

	@SuppressLint("NewApi")
	public void shrinkFocusedView() {

		View v = getSelectedView();
		
	    Animator anim1 = ObjectAnimator.ofFloat(v, "scaleX", focusViewScaleX , 1);  
	    anim1.setDuration(FOCUS_VIEW_ANIMATION_DURATION);
	    Animator anim2 = ObjectAnimator.ofFloat(v, "scaleY", focusViewScaleY , 1);  
	    anim2.setDuration(FOCUS_VIEW_ANIMATION_DURATION); 
	    anim1.start();
	    anim2.start();

	}
	protected void synFocusRect(int synAmountX, int synAmountY, int flag) {

		// Shifts the rect, clamps it, then rounds to the nearest cell: with leftEdge 40 and
		// itemWidth 300, left 220 is 180 px in, more than half of 300, so the column becomes 1.
		focusRect.left = focusRect.left + synAmountX;
		focusRect.top = focusRect.top + synAmountY;
		focusRect.right = focusRect.right + synAmountX;
		focusRect.bottom = focusRect.bottom + synAmountY;
		this.checkFocusBoundary();
		int xPosition = (focusRect.left - leftEdge) / itemWidth;
		int widthPosition = (focusRect.left - leftEdge) % itemWidth;
		if (widthPosition > itemWidth / 2) {
			focusColumnInScreen = xPosition + 1;
		} else {
			focusColumnInScreen = xPosition;
		}
		int yPosition = (focusRect.top - topEdge) / itemHeight;
		int heightPosition = (focusRect.top - topEdge) % itemHeight;
		if (heightPosition > itemHeight / 2) {
			focusRowInScreen = yPosition + 1;
		} else {
			focusRowInScreen = yPosition;
		}
	}

	public void setSINGLE_SCROLL_DURATION(int sINGLE_SCROLL_DURATION) {
		// Values under 250 ms are raised to 250.
		if (sINGLE_SCROLL_DURATION < 250) {
			sINGLE_SCROLL_DURATION = 250;
		}
		SINGLE_SCROLL_DURATION = sINGLE_SCROLL_DURATION;
	}
	/**对按键事件监听*/
	public abstract void doKeycodeDpadDown();

	public abstract void doKeycodeDpadUp();

	public abstract boolean doKeyLongPressEvent(int keyCode, KeyEvent event);

	public abstract boolean doKeySimplePressEvent(int keyCode);

	/**
	 * isFinalFocus is false while the focus is moving and true once the delayed runnable fires.
	 */
	public interface OnItemFocusChangedListener {
		/**当Item的焦点变化的时候*/
		void onFocusChanged(View view, int position, boolean isFinalFocus, int keyCode);
	}

	public int getItemSpace() {
		return itemSpace;
	}

	/**设置控件之间的间隔*/
	public void setItemSpace(int itemSpace) {
		this.itemSpace = itemSpace;
	}

}
