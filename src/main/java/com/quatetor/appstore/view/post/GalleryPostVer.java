/*
 * Stacks adapter-backed item views as fixed-height cells at leftEdge, with UP and DOWN presses
 * scrolling one itemHeight through the inherited contentScroller. removeNonVisibleItems recycles
 * children past topEdge or bottomEdge into mRemovedViewQueue. fillList then refills below and
 * above from the adapter, and positionItems stacks every child from mDisplayOffset.
 * mFirstViewIndex and mLastViewIndex hold the next adapter position to add above and below. Long
 * presses react to LEFT and RIGHT with horizontal 40-pixel steps and a horizontal snap.
 */
package com.quatetor.appstore.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class GalleryPostVer extends AbsPostView {
	
	public GalleryPostVer(Context context) {
		super(context);
	}
	public GalleryPostVer(Context context, AttributeSet attrs) {
		 super(context,attrs);
	}
	
	private void fillListLeft(int left, int dx) {
		while (left + dx > leftEdge) {
			if(mFirstViewIndex<0&&loopFlag){
				mFirstViewIndex = mAdapter.getCount()-1;
			}
			View child = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			left -= itemWidth;
			mDisplayOffset -= itemWidth;
			mFirstViewIndex--;
		}
	}

	private void fillListRight(int right, int dx) {
		while (right + dx < rightEdge) {
			if(mLastViewIndex>=mAdapter.getCount()&&loopFlag){
				mLastViewIndex = 0;
			}
			View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			right += itemWidth;
			mLastViewIndex++;
		}
	}

	/**
	 * Adds views above the first child while its top, moved by dy, is below topEdge, pulling
	 * mDisplayOffset back one itemHeight each; with loopFlag set, an index below zero wraps to the
	 * adapter's last item.
	 */
	private void fillListTop(int top, int dx) {
		while (top + dx > topEdge) {
			if(mFirstViewIndex<0&&loopFlag){
				mFirstViewIndex = mAdapter.getCount()-1;
			}
			View child = mAdapter.getView(mFirstViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, 0);
			top -= itemHeight;
			mDisplayOffset -= itemHeight;
			mFirstViewIndex--;
		}
	}

	/**
	 * Appends views until the bottom, moved by dy, reaches bottomEdge; at the adapter's end it
	 * wraps to 0 with loopFlag and stops otherwise, so a count of 4 without looping stops after
	 * index 3.
	 */
	private void fillListBottom(int buttom, int dx) {
		while (buttom + dx < bottomEdge) {
			if(mLastViewIndex>=mAdapter.getCount()&&loopFlag){
				mLastViewIndex = 0;
			}
			if(mLastViewIndex>=mAdapter.getCount()){
				break;
			}
			View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			buttom += itemHeight;
			mLastViewIndex++;
		}
	}

	/**
	 * Re-posts itself for a 40-pixel horizontal step each turn while keyLongPressScrollingFlag
	 * holds, then runs onJustify once if longScrollingFlag is still set.
	 */
	private Runnable longPressRunnable = new Runnable() {
		public void run() {
			if (keyLongPressScrollingFlag) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					mOnGesture.onScroll(null, null, -40, 0);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					mOnGesture.onScroll(null, null, 40, 0);
					break;
				}
				post(this);
			} else if (longScrollingFlag) {
				onJustify();
			}
		}
	};
	
	private void onJustify() {
		// With itemWidth 200 and mScrollX 450, offset is 50: LEFT scrolls -50 to 400 and RIGHT
		// scrolls 150 to 600.
		int offset = mScrollX % itemWidth;
		if (offset != 0) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				contentScroller.startScroll(mScrollX, 0, -offset, 0,
						300);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				contentScroller.startScroll(mScrollX, 0, itemWidth - offset, 0,
						300);
				break;
			}
			requestLayout();
			invalidate();
		}
		onLongScrollingEnd();
		keyStatus = false;
	}
	
	
	@Override
	public boolean doKeyLongPressEvent(int keyCode,KeyEvent event){
		boolean handled = true;
		// Only the first LEFT or RIGHT long press starts auto-scrolling; later ones and other keys
		// go to the platform's long-press handling.
		if (keyLongPressScrollingFlag || (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT)) {
			handled = super.onKeyLongPress(keyCode, event);
		} else {
			keyLongPressScrollingFlag = true;
			post(longPressRunnable);
			onLongScrollingStart();
		}
		return handled;
	}
	
	@Override
	public boolean doKeySimplePressEvent(int keyCode) {
		boolean handled = false;
		keyStatus = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			Log.d("KeyCode---", "KeyCode---KEYCODE_DPAD_UP");
			isleft = true;
			contentScroller.startScroll(0, mScrollY, 0,-itemHeight, SINGLE_SCROLL_DURATION);
			onSingleScrollingStart();
			requestLayout();
			invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			Log.d("KeyCode---", "KeyCode---KEYCODE_DPAD_DOWN");
			isleft = false;
			contentScroller.startScroll(0, mScrollY, 0,itemHeight, SINGLE_SCROLL_DURATION);
			onSingleScrollingStart();
			requestLayout();
			invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (mOnItemClicked != null) {
				// Reports adapter position (focusColumnInScreen + mFirstViewIndex + 1) mod
				// itemCount, so row 1 with mFirstViewIndex 5 and itemCount 6 gives 1.
				mOnItemClicked.onItemClick(this,getChildAt(focusColumnInScreen),(focusColumnInScreen + (mFirstViewIndex + 1))% itemCount, 0);
			}
			handled = true;
			break;
		}
		return handled;
	}
	
	@Override
	public void doKeycodeDpadUp() {
		Log.d("KeyCode---", "KeyCode---KEYCODE_DPAD_UP");
		isleft = true;
		contentScroller.startScroll(0, mScrollY, 0,-itemHeight, 500);
		onSingleScrollingStart();
		requestLayout();
		invalidate();
	}

	@Override
	public void doKeycodeDpadDown() {
		Log.d("KeyCode---", "KeyCode---KEYCODE_DPAD_DOWN");
		isleft = false;
		contentScroller.startScroll(0, mScrollY, 0,itemHeight, 500);
		onSingleScrollingStart();
		requestLayout();
		invalidate();
	}

	@Override
	protected void fillList(int dx, int dy) {

		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getBottom();
		}
		fillListBottom(edge, dy);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getTop();
		}
		fillListTop(edge, dy);
	}
	
	@Override
	protected void resetMainFocusDrawable(){}
	
	/**
	 * Draws the focused child after the next one, so it overlaps that neighbour.
	 */
	protected int getChildDrawingOrder(int childCount, int i) {
		return focusColumnInScreen == i ? (focusColumnInScreen + 1) : 
			(focusColumnInScreen + 1 == i ? focusColumnInScreen : super.getChildDrawingOrder(childCount, i));
	}
	
	@Override
	protected void positionItems(int dx, int dy) {
		if (getChildCount() > 0) {
			mDisplayOffset += dy;
			int top = mDisplayOffset;

			for (int index = 0; index < getChildCount(); index++) {
				View v = getChildAt(index);

				v.layout(leftEdge, topEdge + top,leftEdge+ itemWidth, topEdge + top + itemHeight);

				top += itemHeight;
				top +=itemSpace;
			}
			for (int i = 0; i < getChildCount(); i++) {
				doChildTransformation(getChildAt(i));
			}
		}
	}


	@Override
	protected void removeNonVisibleItems(int dx, int dy) {
		View child = getChildAt(0);
		while (child != null && child.getBottom() + dy <= topEdge) {
			mDisplayOffset += itemHeight;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mFirstViewIndex++;
			if(mFirstViewIndex>=mAdapter.getCount()){
				mFirstViewIndex = 0;
			}
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getTop() + dy >= bottomEdge) {
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mLastViewIndex--;
			if(mLastViewIndex<0){
				mLastViewIndex=mAdapter.getCount()-1;
			}
			
			child = getChildAt(getChildCount() - 1);
		}
	}
	
	
	
}
