/*
 * Lays adapter-backed item views out as a horizontal row of fixed-width cells and scrolls it with
 * D-pad keys through the inherited contentScroller. removeNonVisibleItems recycles children that
 * cross leftEdge or rightEdge into mRemovedViewQueue. fillList then asks the adapter for views,
 * reusing queued ones, until both edges are covered, and positionItems places every child from
 * mDisplayOffset. mFirstViewIndex and mLastViewIndex hold the next adapter position to add on each
 * side. A single press scrolls one itemWidth; a long press repeats 40-pixel steps, then snaps to a
 * cell edge.
 */
package com.quatetor.appstore.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class GalleryPostHor extends AbsPostView {
	
	public GalleryPostHor(Context context) {
		super(context);
	}
	public GalleryPostHor(Context context, AttributeSet attrs) {
		 super(context,attrs);
	}
	
	/**
	 * Adds views before the first child while its left edge, moved by dx, stays right of leftEdge,
	 * pulling mDisplayOffset back one itemWidth per view so existing children keep their place;
	 * with loopFlag set, an index below zero wraps to the adapter's last item.
	 */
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

	/**
	 * Appends views until the right edge, moved by dx, reaches rightEdge; past the adapter's end
	 * it stops, or with loopFlag wraps to 0, so a count of 5 starting at index 3 yields 3, 4, 0,
	 * 1.
	 */
	private void fillListRight(int right, int dx) {
		while (right + dx < rightEdge) {
			if(mLastViewIndex>=mAdapter.getCount()){
				if(!loopFlag){
					break;
				}
				mLastViewIndex = 0;
			}
			View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			right += itemWidth;
			mLastViewIndex++;
		}
	}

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

	private void fillListBottom(int buttom, int dx) {
		while (buttom + dx < bottomEdge) {
			if(mLastViewIndex>=mAdapter.getCount()&&loopFlag){
				mLastViewIndex = 0;
			}
			View child = mAdapter.getView(mLastViewIndex, mRemovedViewQueue.poll(), this);
			addAndMeasureChild(child, -1);
			buttom += itemHeight;
			mLastViewIndex++;
		}
	}

	/**
	 * While keyLongPressScrollingFlag holds, each run scrolls 40 pixels in the key's direction and
	 * posts itself again; after that flag clears, a run with longScrollingFlag still set justifies
	 * once and does not re-post.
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
		// The double modulo keeps offset in 0..itemWidth-1 for negative mScrollX too: with
		// itemWidth 200 and mScrollX -50, offset is 150, so LEFT scrolls -150 to -200 and RIGHT
		// scrolls 50 to 0.
		int offset = ((mScrollX % itemWidth) + itemWidth) % itemWidth;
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
	protected void resetMainFocusDrawable(){}
	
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
		case KeyEvent.KEYCODE_DPAD_LEFT:
			Log.d("KeyCode---", "KeyCode---KEYCODE_DPAD_LEFT");
			isleft = true;
			contentScroller.startScroll(mScrollX, 0, -itemWidth, 0,500);
			onSingleScrollingStart();
			requestLayout();
			invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			Log.d("KeyCode---", "KeyCode---KEYCODE_DPAD_RIGHT");
			isleft = false;
			contentScroller.startScroll(mScrollX, 0, itemWidth, 0,500);
			onSingleScrollingStart();
			requestLayout();
			invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (mOnItemClicked != null) {
				// The child at focusColumnInScreen shows adapter position mFirstViewIndex + 1 +
				// column, wrapped by itemCount: mFirstViewIndex 8, column 3 and itemCount 10
				// report position 2.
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
		Log.d("fillList","leftEdge="+leftEdge+" rightEdge="+rightEdge+"  dx="+dx);
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);
		edge = 0;
		child = getChildAt(0);
		if (child != null) {

			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}
	
	/**
	 * Swaps the drawing turns of the focused child and the next one, so the focused child is drawn
	 * after, and over, its right neighbour.
	 */
	protected int getChildDrawingOrder(int childCount, int i) {
		return focusColumnInScreen == i ? (focusColumnInScreen + 1) : 
			(focusColumnInScreen + 1 == i ? focusColumnInScreen : super.getChildDrawingOrder(childCount, i));
	}
	
	/**
	 * Children sit itemWidth plus itemSpace apart from leftEdge + mDisplayOffset; transformations
	 * run only after every child has its frame.
	 */
	@Override
	protected void positionItems(int dx, int dy) {
		if (getChildCount() > 0) {
			mDisplayOffset += dx;
			int left = mDisplayOffset;

			for (int index = 0; index < getChildCount(); index++) {
				View v = getChildAt(index);
				
				v.layout(left+leftEdge, topEdge,left+ leftEdge+itemWidth, topEdge+itemHeight);

				left += itemWidth;
				left +=itemSpace;
			}
			for (int i = 0; i < getChildCount(); i++) {
				doChildTransformation(getChildAt(i));
			}
		}
	}


	/**
	 * Each child dropped on the left adds itemWidth to mDisplayOffset so the rest keep their
	 * place; both indexes wrap around the adapter count here whether or not loopFlag is set.
	 */
	@Override
	protected void removeNonVisibleItems(int dx, int dy) {
		View child = getChildAt(0);
		while (child != null && child.getRight() + dx <= leftEdge) {
		
			mDisplayOffset += itemWidth;
			mRemovedViewQueue.offer(child);
			removeViewInLayout(child);
			mFirstViewIndex++;
			
			if(mFirstViewIndex>=mAdapter.getCount()){
				mFirstViewIndex = 0;
			}
			child = getChildAt(0);
		}
		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= rightEdge) {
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
