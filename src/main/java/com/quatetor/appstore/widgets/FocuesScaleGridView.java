/*
 * A GridView that marks its selected item while it has focus. After the children are drawn, it
 * enlarges the selected child, frames it with a selector drawable, and draws that child after all
 * the others. The selector's bounds come from the selected view's screen rectangle.
 * bringChildToFront stores the child's index in position, and getChildDrawingOrder reads that
 * index to change the drawing order. Nothing is framed until setMySelector has given a drawable,
 * and no child is scaled unless setMyScaleValues sets both factors to values other than 1.0.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;

public class FocuesScaleGridView extends GridView {

	/**
	 * This stays null until setMySelector runs, and dispatchDraw skips the selector while it is
	 * null.
	 */
	protected Drawable mMySelectedDrawable = null;
	/**
	 * Holds the child that is currently scaled, so it can be reset to scale 1.0 later.
	 */
	protected View mMySelectedView = null;
	protected Rect mTmpGridViewRect = new Rect();
	protected float mMyScaleX = 1.0f;
	protected float mMyScaleY = 1.0f;
	protected Rect mMySelectedPaddingRect = new Rect();
	/**
	 * Holds the index of the selected child, which is drawn last. The value -1 means the child
	 * given to bringChildToFront was not one of this grid's children.
	 */
	private int position = 0;
	protected int mMyVerticalSpacing = 0;

	public FocuesScaleGridView(Context context) {
		super(context);
	}

	public FocuesScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocuesScaleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 未获得焦点时始终视为处于触摸模式。
	 */
	@Override
	public boolean isInTouchMode() {
		if (hasFocus()) {
			return super.isInTouchMode();
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// ACTION_DOWN is consumed without being passed on, so no press starts on an item; every
		// other event still goes to GridView.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return true;
		else
			return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// The selector is drawn after super.dispatchDraw, so it sits on top of every child.
		if (mMySelectedDrawable != null) {
			drawSelector(canvas);
		}
	}

	public void setMySelector(int resid) {

		// The drawable's padding sets how far the frame reaches past the item on each side.
		mMySelectedDrawable = getResources().getDrawable(resid);

		mMySelectedPaddingRect = new Rect();
		mMySelectedDrawable.getPadding(mMySelectedPaddingRect);
	}

	protected void drawSelector(Canvas canvas) {
		View v = getSelectedView();
		// The overridden bringChildToFront only records the index, so the selected child is drawn
		// last without the child list being reordered.
		bringChildToFront(v);

		if (isFocused() && (v != null )) {
			scaleCurrentView();
			LogUtil.d("drawSelector v.top1=" + v.getTop()+" "+v.getLeft());
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			this.getGlobalVisibleRect(mTmpGridViewRect);
			LogUtil.d("drawSelector mTmpGridViewRect r.top1=" + mTmpGridViewRect.top+" r.left="+mTmpGridViewRect.left+" r.right="+mTmpGridViewRect.right+" r.bottom="+mTmpGridViewRect.bottom);
			LogUtil.d("drawSelector r.top1=" + r.top+" r.left="+r.left+" r.right="+r.right+" r.bottom="+r.bottom);
			// Moves the rectangle from screen coordinates into the grid's own coordinates. For an
			// item at (200,100,300,200) in a grid whose top-left corner is at (50,40), the result
			// is (150,60,250,160).
			r.offset(-mTmpGridViewRect.left, -mTmpGridViewRect.top);

			// Each side grows by the drawable's padding. With 10px padding, (150,60,250,160)
			// becomes (140,50,260,170).
			r.top -= mMySelectedPaddingRect.top+CommonUtil.dip2px(getContext(), 0);
			r.left -= mMySelectedPaddingRect.left+CommonUtil.dip2px(getContext(), 0);
			r.right += mMySelectedPaddingRect.right+CommonUtil.dip2px(getContext(), 0);
			r.bottom += mMySelectedPaddingRect.bottom+CommonUtil.dip2px(getContext(), 0);

			LogUtil.d("drawSelector r.top2=" + r.top+" r.left="+r.left+" r.right="+r.right+" r.bottom="+r.bottom);

			mMySelectedDrawable.setBounds(r);
			mMySelectedDrawable.draw(canvas);
		}else{
			LogUtil.d("drawSelector by error isFocused=="+isFocused()+"  v is null? "+(v==null));
			// Selects the first item only when the focused grid has items but no selection.
			if (isFocused() && getCount() > 0) {
				setSelection(0);
			}
		}

	}

	public void setMyScaleValues(float scaleX, float scaleY) {
		mMyScaleX = scaleX;
		mMyScaleY = scaleY;
	}

	void scaleCurrentView() {
		View v = getSelectedView();

		// Resetting the previous view first means only one child is ever scaled.
		unScalePrevView();

		// Scaling happens only when both factors differ from 1.0.
		if ((v != null) && mMyScaleX != 1.0f && mMyScaleY != 1.0f) {
			mMySelectedView = v;
			mMySelectedView.setScaleX(mMyScaleX);
			mMySelectedView.setScaleY(mMyScaleY);
			LogUtil.d("scaleCurrentView "+mMyScaleX+" "+mMyScaleY);
		}
	}

	void unScalePrevView() {
		if (mMySelectedView != null) {
			if (mMySelectedView instanceof RelativeLayout) {
			}

			mMySelectedView.setScaleX(1.0f);
			mMySelectedView.setScaleY(1.0f);
			mMySelectedView = null;
		}
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (!gainFocus) {
			// When focus is lost, the scaled item goes back to normal size and a new layout is
			// requested.
			unScalePrevView();
			requestLayout();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	   public void setMyVerticalSpacing(int verticalSpacing) {
		   mMyVerticalSpacing = verticalSpacing;
	    }
	   
	   public int getMyVerticalSpacing() {
		   return mMyVerticalSpacing;
	    }

	    //重写GridView的getChildDrawingOrder
	    @Override
	    protected int getChildDrawingOrder(int childCount, int i) {
	        //标记item的时候会记录position
	        if (position == -1)
	            return i;
	        int result = i;
	        //最后绘制选中的item
	        if (i == childCount - 1) {
	            // For example, with 5 children and position 1, pass 4 draws child 1 and pass 1
	            // draws child 4.
	            result = position;
	        }
	        //选中item的位置改为绘制最后一个子View
	        else if (i == position)
	            result = childCount - 1;
	        return result;
	    }

	    //标记放大的item的position
	    @Override
	    public void bringChildToFront(View child) {
	        position = indexOfChild(child);
	    }
}
