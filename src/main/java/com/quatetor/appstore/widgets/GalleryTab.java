/*
 * Vertical list that builds, lays out and recycles its own children from mAdapter, filling only
 * the end the content scrolls toward (isleft is set by up and cleared by down). Key handling is
 * gated by keyAble. Up/down start one-item scrolls on contentScroller, centre/enter report the
 * focused child's adapter position to mOnItemClicked, and long presses are consumed without
 * scrolling. mFirstViewIndex sits one position above the first child and mLastViewIndex one below
 * the last; the click position and the fill and trim loops rely on this.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

public class GalleryTab extends AbsListViewTab {
	
	/**
	 * While keyLongPressScrollingFlag is set, this posts itself again after each 40-pixel
	 * horizontal gesture step; afterwards it snaps through onJustify if longScrollingFlag is set.
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if(keyLongPressScrollingFlag) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					mOnGesture.onScroll(null, null, -40, 0);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					mOnGesture.onScroll(null, null, 40, 0);
					break;
				default:
					break;
				}
				post(this);
			} else if (longScrollingFlag) {
				onJustify();
			}
		}
	};

	/**
	 * Horizontal fill helper measuring against leftEdge in itemWidth steps; fillListRight mirrors
	 * it on the right.
	 */
	private void fillListLeft(int left, int dx) {
		while (left + dx > leftEdge) {
			if (mFirstViewIndex < 0 && loopFlag) {
				mFirstViewIndex = mAdapter.getCount() - 1;
			}
			View leftChild = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(leftChild, 0);
			left -= itemWidth;
			mDisplayOffset -= itemWidth;
			mFirstViewIndex--;
		}
	}

	private void fillListRight(int right, int dx) {
		while (right + dx < rightEdge) {
			if (mLastViewIndex >= mAdapter.getCount() && loopFlag) {
				mLastViewIndex = 0;
			}
			View rightChild = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(rightChild, -1);
			right += itemWidth;
			mLastViewIndex++;
		}
	}

	/**
	 * Example: with itemHeight 80, topEdge 0, first child top 20 and dx 90, two items are added
	 * (20 to -60 to -140) before -140 + 90 stops the loop.
	 */
	private void fillListTop(int top, int dx) {
		while (top + dx > topEdge) {
			if (mFirstViewIndex < 0 && loopFlag) {
				mFirstViewIndex = mAdapter.getCount() - 1;
			}
			View topChild = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(topChild, 0);
			top -= itemHeight;
			mDisplayOffset -= itemHeight;
			mFirstViewIndex--;
		}
	}

	/**
	 * Without loopFlag, appending stops once mLastViewIndex reaches the adapter count.
	 */
	private void fillListBottom(int buttom, int dx) {
		while (buttom + dx < bottomEdge) {
			if (mLastViewIndex >= mAdapter.getCount() && loopFlag) {
				mLastViewIndex = 0;
			}
			if (mLastViewIndex >= mAdapter.getCount()) {
				break;
			}
			View bottomChild = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(bottomChild, -1);
			buttom += itemHeight;
			mLastViewIndex++;
		}
	}
    private void onJustify(){
		// Example: itemWidth 120 and mScrollX 130 leave 10, so LEFT scrolls -10 to 120 and RIGHT
		// +110 to 240.
		int dx = mScrollX % itemWidth;
		if(dx != 0) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					contentScroller.startScroll(mScrollX, 0, -dx, 0, 300);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
	                dx = itemWidth - dx;
					contentScroller.startScroll(mScrollX, 0, dx, 0, 300);
					break;
				default:
					break;
			}
			//触发.startScroll,否则scrollX无法变化
			requestLayout();
			invalidate();  //invalidate回调draw方法，draw方法再调用computeScroll-->调用主线程
		}
		onLongScrollingEnd();
		keyStatus=false;
	} 
    @Override
    public boolean doKeyLongPressEvent(int keyCode,KeyEvent event){
		// Every long press is consumed without scrolling.
		return true;
    }
    @Override
    public boolean doKeySimplePressEvent(int keyCode){
    	// When keyAble is false, no key is consumed and no state changes.
    	if(!keyAble)
    		return false;
    	keyStatus = true;
		boolean flag = false;
		switch (keyCode) {
			// Up and down consume the key and start a 500 ms scroll of one item height.
			case KeyEvent.KEYCODE_DPAD_UP:
				isleft=true;
				keyStatus=false;
				contentScroller.startScroll(0, mScrollY, 0, -itemHeight, 500);
				onSingleScrollingStart();
				requestLayout();
				invalidate();
				flag=true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				isleft=false;
				keyStatus=false;
				contentScroller.startScroll(0, mScrollY, 0, itemHeight, 500);
				onSingleScrollingStart();
				requestLayout();
				invalidate();
				flag=true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				keyStatus=false;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				 keyStatus=false;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if(mOnItemClicked != null) {
					// Example: mFirstViewIndex -1, focus 3 and itemCount 6 give (3 - 1 + 1) % 6 =
					// 3. The key is handled even without a listener.
					mOnItemClicked.onItemClick(this, 
							getChildAt(focusColumnInScreen), 
							(focusColumnInScreen + mFirstViewIndex + 1) % itemCount,
							0);
				}
				flag=true;
				break;
		}
		return flag;
    }
    
	@Override
	protected int getChildDrawingOrder(int childCount, int drawIndex) {
		// The focused child and its next sibling trade draw slots, so the focused child paints on
		// top.
		if (focusColumnInScreen == drawIndex) {
			return focusColumnInScreen + 1;
		} else if (focusColumnInScreen + 1 == drawIndex) {
			return focusColumnInScreen;
		} else {
			return super.getChildDrawingOrder(childCount, drawIndex);
		}
	}

	@Override
	protected void removeNonVisibleItems(int dx, int dy) {
		View child = getChildAt(0);
		// Example: with itemHeight 100 and topEdge 0, a first child whose bottom is 50 and dy -60
		// gives -10 ≤ 0, so it is recycled and mDisplayOffset rises by 100.
		while (child != null && (child.getBottom() + dy) <= topEdge) {
			mDisplayOffset += itemHeight;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mFirstViewIndex++;
			if (mFirstViewIndex >= mAdapter.getCount()) {
				mFirstViewIndex = 0;
			}
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && ((child.getTop() + dy)) >= bottomEdge) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLastViewIndex--;
			if (mLastViewIndex < 0) {
				mLastViewIndex = mAdapter.getCount() - 1;
			}
			child = getChildAt(getChildCount() - 1);
		}
	}

	@Override
	protected void fillList(int dx, int dy) {
		int edge = 0; 
		View child;
		// Only the side the content moves toward is filled: the bottom after DOWN, the top after
		// UP.
		if(!isleft){
			child = getChildAt(getChildCount() - 1);
			if (child != null) {
				edge = child.getBottom();
			}
			fillListBottom(edge, dy);
		}
		else{
			edge = 0; 
			child = getChildAt(0);
			if (child != null) {
				edge = child.getTop();
			}
			fillListTop(edge, dy);
		}
	}

	@Override
	protected void positionItems(int dx, int dy) {
		if(getChildCount() > 0){
			// The delta is applied to mDisplayOffset before stacking children from topEdge, one
			// itemHeight apart.
			mDisplayOffset += dy;
			int left, top, right, bottom;
			int childTop = mDisplayOffset;
			for (int index = 0; index < getChildCount(); index ++) {
				View child = getChildAt(index);
				left = leftEdge;
				top = topEdge + childTop;
				right = left + itemWidth;
				bottom = top + itemHeight;
				child.layout(left, top, right, bottom);
				childTop += itemHeight;
			}
			for (int index = 0; index < getChildCount(); index ++) {
				doChildTransformation(getChildAt(index));
			}
		}
	}

	@Override
	protected void resetMainFocusDrawable() {

	}
	
    public GalleryTab(Context context) {
		super(context);
	}

	public GalleryTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
