/*
 * Draws a focus frame drawable over the item the adapter marks for focus, and enlarges the
 * adapter's selected item by a set scale. Each draw pass paints the children, reads both views
 * from the adapter, scales the selected one, and places the frame around the focus view's
 * on-screen rectangle. The scaled view is kept so it can be reset on the next selection or when
 * this view loses focus. No frame is drawn until setFocusResouse supplies a drawable.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quatetor.appstore.activity.AppWallColumnActivity;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;

public class MyRecyleView extends RecyclerView {
    protected Drawable mMySelectedDrawable = null;
    /**
     * The one item currently scaled up; it is reset to 1 and cleared before another is scaled.
     */
    protected View mMySelectedView = null;
    protected Rect mTmpGridViewRect = new Rect();
    protected float mMyScaleX = 1f;
    protected float mMyScaleY = 1f;
    protected Rect mMySelectedPaddingRect = new Rect();

    
    public MyRecyleView(Context context) {
        super(context);
    }
    
    public MyRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MyRecyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Both values must differ from 1 for any item to be scaled; passing 1 for either turns scaling
     * off.
     */
    public void setMyScaleValues(float scaleX, float scaleY) {
        mMyScaleX = scaleX;
        mMyScaleY = scaleY;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        LogUtil.d("MyRecyleView-----curItemView==null");
        if (mMySelectedDrawable != null) {
            drawSelector(canvas);
        }
    }
    
    public void setFocusResouse(int resouseId) {
        // The drawable's padding is read once here and used on every draw to push the frame
        // outward past the item's edges.
        mMySelectedDrawable = getResources().getDrawable(resouseId);
        mMySelectedPaddingRect = new Rect();
        mMySelectedDrawable.getPadding(mMySelectedPaddingRect);
    }
    
    protected void drawSelector(Canvas canvas) {
        // The adapter must be AppWallColumnActivity.RecyclerAdapter or this cast throws; nothing
        // is drawn unless both curSelectView and curDrawFocusView are set.
        AppWallColumnActivity.RecyclerAdapter adapter = (AppWallColumnActivity.RecyclerAdapter) getAdapter();
        View curItemView = adapter.curSelectView;
        View curDrawFocusView = adapter.curDrawFocusView;
        if (curItemView != null &&  curDrawFocusView != null) {
            int curItemViewLeft = curDrawFocusView.getLeft();
            int curItemViewTop = curDrawFocusView.getTop();
            int curItemViewBottom = curDrawFocusView.getBottom();
            int curItemViewRight = curDrawFocusView.getRight();
            LogUtil.d("MyRecyleView----beforscale-curDrawFocusView " + curItemViewLeft + "  " + curItemViewTop + "  " + curItemViewBottom + " " + curItemViewRight);
            // bringChildToFront is overridden below with an empty body, so this call does not
            // reorder children.
            bringChildToFront(curItemView);
            scaleCurrentView(curItemView);
            Rect r = new Rect();
            curDrawFocusView.getGlobalVisibleRect(r);
            getGlobalVisibleRect(mTmpGridViewRect);
            LogUtil.d("MyRecyleView drawSelector mTmpGridViewRect r.top1=" + mTmpGridViewRect.top + " r.left=" + mTmpGridViewRect.left + " r.right=" + mTmpGridViewRect.right + " r.bottom=" + mTmpGridViewRect.bottom);
            LogUtil.d("MyRecyleView drawSelector curDrawFocusView r.top1=" + r.top + " r.left=" + r.left + " r.right=" + r.right + " r.bottom=" + r.bottom);
            // Subtracting this view's screen origin gives this view's coordinates: a focus view at
            // (200,100)-(400,300) on screen in a list at (50,40) becomes (150,60)-(350,260).
            r.offset(-mTmpGridViewRect.left, -mTmpGridViewRect.top);
            // Each edge grows by the drawable's padding on that side; with 10 px all round the
            // rectangle above becomes (140,50)-(360,270).
            r.top -= mMySelectedPaddingRect.top + CommonUtil.dip2px(getContext(),0f);
            r.left -= mMySelectedPaddingRect.left + CommonUtil.dip2px(getContext(),0f);
            r.right += mMySelectedPaddingRect.right + CommonUtil.dip2px(getContext(),0f);
            r.bottom += mMySelectedPaddingRect.bottom + CommonUtil.dip2px(getContext(),0f);
            LogUtil.d("MyRecyleView drawSelector r.top2=" + r.top + " r.left=" + r.left + " r.right=" + r.right + " r.bottom=" + r.bottom);
            // The frame is skipped when its top or left lies more than 30 px beyond this view's
            // top-left corner.
            if (r.top >= -30 && r.left >= -30) {
                mMySelectedDrawable.setBounds(r);
                mMySelectedDrawable.draw(canvas);
            }
        } else {
            LogUtil.d("MyRecyleView-----curItemView==null");
        }
    }
    
    @Override
    public void bringChildToFront(View child) {
    }
    
    /**
     * The previous item is reset first, so at most one item stays scaled.
     */
    void scaleCurrentView(View itemView) {
        unScalePrevView();
        if (itemView != null && mMyScaleX != 1.0f && mMyScaleY != 1.0f) {
            mMySelectedView = itemView;
            mMySelectedView.setScaleX(mMyScaleX);
            mMySelectedView.setScaleY(mMyScaleY);
            LogUtil.d("scaleCurrentView " + mMyScaleX + " " + mMyScaleY);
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
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Losing focus returns the scaled item to normal size and asks for a new layout.
        if (!gainFocus) {
            unScalePrevView();
            requestLayout();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
