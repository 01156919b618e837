/*
 * Provides a ListView for key navigation that draws a bg_content_focus frame around the selected
 * row while the list itself is focused. Touch presses are swallowed, and whenever the list lacks
 * focus it reports touch mode. After each child pass, dispatchDraw calls drawSelector, and a child
 * index remembered by bringChildToFront reorders child drawing. The static scroll helper brings a
 * row to the top and selects it once scrolling stops, but it leaves the selection untouched when
 * no scroll is needed.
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
import android.widget.TextView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.CommonUtil;
import com.quatetor.appstore.utils.LogUtil;

public class MyListView2Wifi extends ListView {
    protected Drawable mMySelectedDrawable = null;
    protected Rect mTmpGridViewRect = new Rect();
    protected Rect mMySelectedPaddingRect = new Rect();
    /**
     * Index of the child painted last; it starts at 0, so the first child is on top until
     * bringChildToFront changes it, and -1 gives normal order.
     */
    private int position = 0;

    public MyListView2Wifi(Context context) {
        super(context);
    }

    public MyListView2Wifi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView2Wifi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInTouchMode() {
        return !hasFocus() || super.isInTouchMode();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_DOWN is reported as handled without reaching ListView, so no touch press starts;
        // the rest of the gesture still goes to super.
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
            // Loaded once; its padding, read into mMySelectedPaddingRect, widens the frame on
            // every later frame.
            mMySelectedDrawable = getResources().getDrawable(R.drawable.bg_content_focus);
            mMySelectedPaddingRect = new Rect();
            mMySelectedDrawable.getPadding(mMySelectedPaddingRect);
        }
        if (mMySelectedDrawable != null) {
            final View v = getSelectedView();
            if (this.isFocused() && v != null) {
                final int first = this.getFirstVisiblePosition();
                final int last = this.getLastVisiblePosition();
                final int selected = this.getSelectedItemPosition();
                final int count = this.getAdapter() == null ? 0 : this.getAdapter().getCount();
                LogUtil.d("drawSelector v.top1=" + v.getTop() + " " + v.getLeft() + " " + v.getRight() + "  " + v.getBottom());

                final Rect r = new Rect();
                // The frame fits the row's all text view when the row has one, otherwise the whole
                // row; unlike the item tiles, no row background is changed here.
                TextView t = (TextView) v.findViewById(R.id.all);
                if (t != null) {
                    t.getGlobalVisibleRect(r);
                } else {
                    v.getGlobalVisibleRect(r);
                }

                this.getGlobalVisibleRect(mTmpGridViewRect);
                LogUtil.d("drawSelector mTmpGridViewRect r.top1=" + mTmpGridViewRect.top + " r.left="
                        + mTmpGridViewRect.left + " r.right=" + mTmpGridViewRect.right + " r.bottom="
                        + mTmpGridViewRect.bottom);
                LogUtil.d("drawSelector r.top1=" + r.top + " r.left=" + r.left + " r.right=" + r.right + " r.bottom="
                        + r.bottom);
                // Example: with the list at global (0, 100) and the row at (40, 300, 640, 380),
                // the offset gives (40, 200, 640, 280), and padding of 8 per side gives (32, 192,
                // 648, 288), with the dip2px terms added on each side.
                r.offset(-mTmpGridViewRect.left, -mTmpGridViewRect.top);
                r.top -= (mMySelectedPaddingRect.top + CommonUtil.dip2px(this.getContext(), 0));
                r.left -= (mMySelectedPaddingRect.left + CommonUtil.dip2px(this.getContext(), 0));
                r.right += (mMySelectedPaddingRect.right + CommonUtil.dip2px(this.getContext(), 0));
                r.bottom += (mMySelectedPaddingRect.bottom + CommonUtil.dip2px(this.getContext(), 0));

                LogUtil.d("drawSelector r.top2=" + r.top + " r.left=" + r.left + " r.right=" + r.right + " r.bottom="
                        + r.bottom);

                mMySelectedDrawable.setBounds(r);
                mMySelectedDrawable.draw(canvas);

            }
            // Draws the children again, over the frame just drawn.
            super.dispatchDraw(canvas);
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // With 3 children and position 0, slot 0 draws child 2, slot 1 child 1 and slot 2 child 0,
        // so child 0 is painted last.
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

    /**
     * 平滑滚动使指定行位于顶部，停止后选中该行
     * @param view
     * @param position
     */
    public static void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        // When the row is visible and either at the top or below it with no room to scroll down,
        // the method returns and the selection stays as it was.
        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its
        // end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }
        // Register for scroll events to find out when the ListView comes to a halt
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Unregister ourselves, we need this callback just once
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Setting null here also drops any listener the caller had, because the
                    // one-shot listener replaced it; the selection is posted to run after this
                    // callback.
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

    /**
     * 获取指定位置对应的可见子视图，不可见时返回null
     * @param view
     * @param position
     * @return
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
         // With first visible position 10, position 12 is child 2, and position 9 gives -1, so the
         // method returns null.
         final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }
}
