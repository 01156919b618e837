/*
 * Provides a ListView for key navigation that paints its own focus frame around the selected row.
 * Touch presses are swallowed, and whenever the list lacks focus it reports touch mode. After each
 * child pass, dispatchDraw calls drawSelector, which sizes the bg_btn_focus_60 drawable to a
 * chosen part of the selected row. A child index remembered by bringChildToFront reorders child
 * drawing so that child is painted last. Two static helpers scroll a row to the top and then
 * select it once scrolling stops.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;

public class MyListView extends ListView {
    protected Drawable mMySelectedDrawable = null;
    protected Rect mTmpGridViewRect = new Rect();
    protected Rect mMySelectedPaddingRect = new Rect();
    /**
     * Index of the child drawn last; it starts at 0, so until bringChildToFront runs the first
     * child is drawn on top of the rest, and -1 (child not found) restores normal order.
     */
    private int position = 0;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInTouchMode() {
        return !hasFocus() || super.isInTouchMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is reported as handled without reaching ListView, so no touch press or
        // selection starts; later events of the same gesture still go to super.
        return ev.getAction() == MotionEvent.ACTION_DOWN ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        setChildrenDrawingOrderEnabled(true);
        setLongClickable(false);

        // Draw the selector above the children
        drawSelector(canvas);
    }

    protected void drawSelector(Canvas canvas) {
        if (mMySelectedDrawable == null) {
            mMySelectedDrawable = getResources().getDrawable(R.drawable.bg_btn_focus_60);
            mMySelectedPaddingRect = new Rect();
            mMySelectedDrawable.getPadding(mMySelectedPaddingRect);
        }
        if (mMySelectedDrawable != null) {
            final View v = getSelectedView();
            if (this.isFocused() && v != null) {
                LogUtil.d("drawSelector v.top1=" + v.getTop() + " " + v.getLeft() + " " + v.getRight() + "  " + v.getBottom());
                final Rect r = new Rect();
                // The frame fits the first view found among all, item_title and rl_comment_root,
                // and falls back to the whole row; the two text cases also clear the row's own
                // background.
                TextView t = (TextView) v.findViewById(R.id.all);
                if (t != null) {
                    v.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                    t.getGlobalVisibleRect(r);
                } else {
                    t = (TextView) v.findViewById(R.id.item_title);
                    if (t != null) {
                        v.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
                        t.getGlobalVisibleRect(r);
                    }else{
                        RelativeLayout rl = (RelativeLayout)v.findViewById(R.id.rl_comment_root);
                        if (rl!= null) {
                            LogUtil.d("drawSelector---------> rl is not null");
                            rl.getGlobalVisibleRect(r);
                        }else{
                            LogUtil.d("drawSelector---------> app_header is null");
                            v.getGlobalVisibleRect(r);
                        }
                    }
                }

                this.getGlobalVisibleRect(mTmpGridViewRect);
                LogUtil.d("drawSelector mTmpGridViewRect r.top1=" + mTmpGridViewRect.top + " r.left="
                        + mTmpGridViewRect.left + " r.right=" + mTmpGridViewRect.right + " r.bottom="
                        + mTmpGridViewRect.bottom);
                LogUtil.d("drawSelector r.top1=" + r.top + " r.left=" + r.left + " r.right=" + r.right + " r.bottom="
                        + r.bottom);
                // Global rects become list-local and are grown by the drawable's padding: with the
                // list at global (100, 200) and the title at (120, 260, 420, 320), the offset
                // gives (20, 60, 320, 120), and padding of 10 per side gives (10, 50, 330, 130),
                // with the dip2px terms added on each side.
                r.offset(-mTmpGridViewRect.left, -mTmpGridViewRect.top);
                r.top -= (mMySelectedPaddingRect.top + CommonUtil.dip2px(this.getContext(), 0));
                r.left -= (mMySelectedPaddingRect.left + CommonUtil.dip2px(this.getContext(), 0));
                r.right += (mMySelectedPaddingRect.right + CommonUtil.dip2px(this.getContext(), 0));
                r.bottom += (mMySelectedPaddingRect.bottom + CommonUtil.dip2px(this.getContext(), 0));

                LogUtil.d("drawSelector r.top2=" + r.top + " r.left=" + r.left + " r.right=" + r.right + " r.bottom="
                        + r.bottom);

                mMySelectedDrawable.setBounds(r);
                mMySelectedDrawable.draw(canvas);

            } else if(!this.hasFocus() && v!= null){
                // When focus is elsewhere, rows that have an item_title get the normal background
                // back.
                LogUtil.d("drawSelector null");
                TextView t = (TextView) v.findViewById(R.id.item_title);
                if (t!= null) {
                    v.setBackgroundResource(R.drawable.bg_btn_nor_60);
                }
            }
            // Draws the children a second time, after the frame and so over it.
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Swaps the remembered child with the last slot: with 5 children and position 1, slots 0
        // to 4 draw children 0, 4, 2, 3, 1, so child 1 is painted last and on top.
        if (position != -1 && position < childCount) { // a child has been brought to front
            if (i == childCount - 1) { // if we are at the end of the list
                // draw the front child last
                return position;
            } else if (i == position) { // else we are at the front child's position
                // draw the last one here instead
                return childCount - 1;
            } else {
                return i;
            }
        } else {
            return i;
        }
    }

    /**
     * Only records the index and does not call super, so the child list keeps its order; the new
     * order shows at the next draw.
     */
    @Override
    public void bringChildToFront(View child) {
        /** Remember the position of the child to be brought to front */
        position = indexOfChild(child);

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (!gainFocus) {
            // Losing focus schedules a layout pass, and with it a redraw, before ListView's own
            // focus handling.
            requestLayout();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        // Selects directly when the row is visible and either at the top or below it with no room
        // to scroll down. Otherwise a one-shot listener replaces any scroll listener the caller
        // had set and selects the row at the next idle.
        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its
        // end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            view.setSelection(position);
            return;
        }
        // Register for scroll events to find out when the ListView comes to a halt
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Unregister ourselves, we need this callback just once
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);
                  new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
       // Posted after the listener is installed, so the idle at the end of this scroll is caught;
       // both Handlers bind to the calling thread's Looper.
       new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }

    public static View getChildAtPosition(final AdapterView view, final int position) {
         // Converts an adapter position to a child index: with first visible position 10, position
         // 12 is child 2, and position 9 gives -1, so null.
         final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
