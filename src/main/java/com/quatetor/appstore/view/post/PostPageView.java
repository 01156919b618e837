/*
 * Shows one page of a grid of PostItemView cells inside a RelativeLayout, fills the cells from a
 * list of data and turns D-pad moves off the page edge into page-change requests. setPostSetting
 * builds and lays out the cells, so it must be called before initData, setFocusPosition or any
 * other method that indexes the cells. initData then binds this page's slice of data, and every
 * callback adds firstPosInDataList to a cell's page-local position, so owners see positions in the
 * whole data set. Key events record the focused cell in focusPos, and the page-change listener and
 * the PostSetting listeners then act on that shared value.
 */
package com.quatetor.appstore.view.post;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class PostPageView extends RelativeLayout {
    private String TAG = "PostPageView";

    /**
     * Cells in row-major order; the array index is the cell's page-local position. Stays null
     * until init runs with an item view listener present.
     */
    private PostItemView[] items;

    private PostSetting postSetting;

    /**
     * Holds only this page's data: element 0 goes to cell 0, whatever the page's offset in the
     * whole data set.
     */
    private List<Object> datas;

    private int dataSize = 0;

    /**
     * Part of each cell's view id, so setIndex should be called before setPostSetting for the ids
     * to differ between pages.
     */
    private int index = 0;// page index

    private int firstPosInDataList = 0;//此页的第一个条目在整个poster的index

    /**
     * Page-local position of the cell that last received an ACTION_DOWN key; read by the page-edge
     * and last-row checks.
     */
    private int focusPos = 0;

    /**
     * Position in the whole data set, not in this page; -1 until a selection is passed in.
     */
    private int selectedDataPos = -1;

    private INeedPageChangeLisenter iNeedPageChange;

    private Context context;

    public PostPageView(Context context) {
        super(context);
        this.context = context;
    }

    public PostPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PostPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setiNeedPageChange(INeedPageChangeLisenter iNeedPageChange) {
        this.iNeedPageChange = iNeedPageChange;
    }

    /**
     * Passing null falls back to a default PostSetting. The cells are created and added to the
     * layout during this call.
     */
    public void setPostSetting(PostSetting postSetting) {
        this.postSetting = postSetting;
        if (postSetting == null) {
            this.postSetting = new PostSetting();
        }
        this.setFocusable(false);
        init();
    }

    private void init() {

        // Without an item view listener no cells are built and items stays null.
        if (postSetting.getItemViewListener() != null) {
            items = new PostItemView[postSetting.getPostPageItemCount()];
            for (int i = 0; i < items.length; i++) {
                PostItemView children =
                        postSetting.getItemViewListener().getItemView();
                if (children == null) {
                    // Returning here leaves the later slots empty and skips the layout pass, so no
                    // cell is added to the page.
                    Log.e("", "postSetting.getItemViewListener() retruned itemView null. Please return a view that extends PostItemView");
                    return;
                }
                if (postSetting.isVerticalScroll()) {
                    // In vertical mode every first-column cell can move left to the external view
                    // id.
                    if ((postSetting.getNextFocuesLeftId() > 0) && (i % postSetting.getPostColumn() == 0)) {
                        children.setNextFocusLeftId(postSetting.getNextFocuesLeftId());
                    }
                } else {
                    // In horizontal mode only the page that starts at data position 0 gets the
                    // external left target, so firstPosInDataList must be set before
                    // setPostSetting.
                    if ((firstPosInDataList == 0) && (postSetting.getNextFocuesLeftId() > 0) && (i % postSetting.getPostColumn() == 0)) {
                        children.setNextFocusLeftId(postSetting.getNextFocuesLeftId());
                    }
                }

                children.init(postSetting);

                children.setFocusable(true);
                // Gives each cell an id that the layout rules below refer to. Example: page index
                // 2, cell 5 gives 314313 + 5 + 2000 = 316318.
                children.setId(314313 + i + index * 1000);
                items[i] = children;
                children.setPosition(i);
                // Cells stay hidden until initData gives them data.
                children.setVisibility(INVISIBLE);
                children.setOnFocusChangeListener(onFocusChangeListener);
                if (postSetting.getItemFocusDrawableId() > 0) {
                    children.setBackgroundResource(postSetting.getItemFocusDrawableId());
                }
                children.setOnKeyListener(onKeyListener);
                children.setOnClickListener(onClickListener);
                children.setOnLongClickListener(onLongClickListener);
                // Pointing a next-focus direction at the cell itself keeps focus where it is on
                // that edge. Example with 4 columns and 8 cells: the top row is 0 to 3, the bottom
                // row is 4 to 7, the left column is 0 and 4 and the right column is 3 and 7.
                if (!postSetting.isFirstRowFocusUp()) {
                    if (i < postSetting.getPostColumn()) {
                        items[i].setNextFocusUpId(items[i].getId());
                    }
                }
                if (!postSetting.isLastRowFocusDown()) {
                    if (i >= postSetting.getPostPageItemCount() - postSetting.getPostColumn()) {
                        items[i].setNextFocusDownId(items[i].getId());
                    }
                }
                if (!postSetting.isFirstClumnFocusLeft()) {
                    if (i % postSetting.getPostColumn() == 0) {
                        items[i].setNextFocusLeftId(items[i].getId());
                    }
                }
                if (!postSetting.isLastClumnFocusRight()) {
                    if ((i + 1) % postSetting.getPostColumn() == 0) {
                        items[i].setNextFocusRightId(items[i].getId());
                    }
                }
            }
            // The page fills its parent's width, wraps its height and centres the grid.
            LayoutParams parentLayoutParams =
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(parentLayoutParams);
            this.setGravity(Gravity.CENTER);
            this.setFocusable(false);

            // Cell 0 is placed by the page's top and left padding. The first cell of each later
            // row sits below the cell one row up. Any other cell sits right of its left neighbour,
            // taking the page top padding in row one and the neighbour's top in later rows.
            // Example with 3 columns: cell 3 goes below cell 0, and cell 4 goes right of cell 3
            // and aligns with its top.
            for (int j = 0; j < items.length; j++) {
                LayoutParams childLayoutParams = new LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                int firstColumnLeftMargen = postSetting.getPageLeftPadding();
                int firstColumnTopMargen = postSetting.getPageTopPadding();
                if (j == 0) {
                    childLayoutParams.rightMargin = postSetting.getItemRightMargin();
                    childLayoutParams.bottomMargin = postSetting.getItemBottomMargin();
                    childLayoutParams.leftMargin = firstColumnLeftMargen;
                    childLayoutParams.topMargin = firstColumnTopMargen;
                } else if (j % postSetting.getPostColumn() == 0) {
                    childLayoutParams.rightMargin = postSetting.getItemRightMargin();
                    childLayoutParams.topMargin = postSetting.getItemTopMargin();
                    childLayoutParams.bottomMargin = postSetting.getItemBottomMargin();
                    childLayoutParams.leftMargin = firstColumnLeftMargen;
                    childLayoutParams.addRule(RelativeLayout.BELOW, items[j - postSetting.getPostColumn()].getId());
                } else {
                    childLayoutParams.leftMargin = postSetting.getItemLeftMargin();
                    childLayoutParams.rightMargin = postSetting.getItemRightMargin();
                    childLayoutParams.bottomMargin = postSetting.getItemBottomMargin();
                    PostItemView referenceView = items[j - 1];
                    if (j < postSetting.getPostColumn()) {
                        childLayoutParams.topMargin = firstColumnTopMargen;
                    } else {
                        childLayoutParams.addRule(ALIGN_TOP, referenceView.getId());
                    }
                    childLayoutParams.addRule(RelativeLayout.RIGHT_OF, referenceView.getId());
                }

                // Cells in the right column also get the page's right padding, and cells in the
                // last row get its bottom padding.
                if ((j + 1) % postSetting.getPostColumn() == 0) {
                    childLayoutParams.rightMargin += postSetting.getPageRightPadding();
                }

                if (j >= items.length - postSetting.getPostColumn()) {
                    childLayoutParams.bottomMargin += postSetting.getPageBottomPadding();
                }

                items[j].setLayoutParams(childLayoutParams);

                addView(items[j]);
            }

            this.setBackgroundColor(Color.TRANSPARENT);

        } else {
            Log.e("", "postSetting.getItemViewListener() is null ");
        }
    }

    /**
     * 填充数据
     *
     * @param datas
     * @param selectedPosition 传递的是该data在整个index中的位置
     */
    public void initData(List<Object> datas, int selectedPosition) {
        // Cells beyond datas.size() are hidden, and data beyond the cell count is ignored.
        // Example: 8 cells and 5 items show cells 0 to 4 and hide cells 5 to 7. Each cell gets its
        // position in the whole data set, firstPosInDataList + i.
        this.datas = datas;
        if (datas != null && datas.size() > 0) {
            selectedDataPos = selectedPosition;
            dataSize = datas.size();
            Log.d(TAG, "initdata selectedPosition=" + selectedPosition
                    + "    index=" + index + "  dataSize=" + dataSize);
            for (int i = 0; i < items.length; i++) {
                // Stops any animation still running on a cell before it is reused.
                items[i].clearAnimation();
                if (dataSize > i) {
                    items[i].setData(datas.get(i), firstPosInDataList + i, selectedPosition);
                    items[i].setVisibility(VISIBLE);
                    Log.d(TAG, "initdata  setVisibility VISIBLE");
                } else {
                    Log.d(TAG, "initdata  setVisibility INVISIBLE");
                    items[i].setVisibility(INVISIBLE);
                }
            }
        } else {
            // A null or empty list hides every cell and resets dataSize to 0, but leaves
            // selectedDataPos unchanged.
            for (int i = 0; i < items.length; i++) {
                items[i].clearAnimation();
                Log.d(TAG, "initdata  setVisibility INVISIBLE by datasisnull  index="
                        + index);
                items[i].setVisibility(INVISIBLE);
            }
            dataSize = 0;
            Log.d(TAG, "initdata  datasisnull");
        }
    }

    /**
     * Tells whether a page-local position lies in the last row that holds data. Example with 4
     * columns: dataSize 10 gives lastBegin 8, and dataSize 8 gives lastBegin 4. dataSize 0 gives a
     * negative lastBegin, so every position counts.
     */
    private boolean isLastRowInVisible(int position) {
        int clumn = postSetting.getPostColumn();

        int lastBegin = 0;
        if (dataSize % clumn == 0) {
            lastBegin = (dataSize / clumn - 1) * clumn;
        } else {
            lastBegin = (dataSize / clumn) * clumn;
        }

        if (position >= lastBegin) {
            return true;
        }
        return false;
    }

    /**
     * Clamps the position into the cells that hold data before requesting focus. Example: dataSize
     * 5 and position 7 give 4, and a negative position gives 0.
     */
    public void setFocusPosition(int position) {
        if (position > items.length) {
            position = items.length - 1;
        }
        if (position >= dataSize) {
            position = dataSize - 1;
        }
        if (position < 0) {
            position = 0;
        }
        items[position].requestFocus();
        invalidate();
        Log.d(TAG, TAG + " focusPos position=" + position + " "
                + items[position].hasFocus());
    }

    /**
     * 更新选中条目；选中条目在本页时让其获取焦点并显示为选中
     */
    public void setSelectedDataPosition(int dataPosition) {
        // Negative positions and an empty page are ignored. Otherwise the new selection is stored
        // even when it lies on another page, so setItemFocusbale(true) can restore it later.
        if ((dataPosition >= 0) && (datas != null && datas.size() > 0)) {
            selectedDataPos = dataPosition;
            // Example: firstPosInDataList 8 with 8 data items accepts positions 8 to 15, and
            // position 11 selects cell 3. Focus type 2 marks the selected cell and 0 marks every
            // other cell.
            if (dataPosition >= firstPosInDataList
                    && (dataPosition < (firstPosInDataList + datas.size()))) {
                for (int i = 0; i < items.length; i++) {
                    if ((firstPosInDataList + i) == selectedDataPos) {
                        items[i].requestFocus();
                        items[i].setSelected(true);

                        items[i].setFocuesType(2);
                    } else {
                        items[i].setSelected(false);
                        items[i].setFocuesType(0);
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * With false, the focused cell loses focus and is told so, and every cell is deselected. With
     * true, only the cell matching selectedDataPos is marked selected again.
     */
    public void setItemFocusbale(boolean focusable) {

        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                if ((items[i] != null) && items[i].hasFocus() && !focusable) {
                    items[i].clearFocus();
                    items[i].onItemFocusChange(false);
                }
                if (!focusable) {
                    items[i].setSelected(false);
                    items[i].setFocuesType(0);
                } else {
                    if ((firstPosInDataList + i) == selectedDataPos) {
                        Log.d(TAG, "setSelectedDataPosition--setItemFocusbale=" + selectedDataPos);
                        items[i].setSelected(true);
                        items[i].setFocuesType(2);
                    }
                }
                // Only cells that hold data change focusability; empty cells keep the state they
                // already have.
                if (dataSize > i) {
                    items[i].setFocusable(focusable);
                }
            }
        }
    }

    public void clearItemSelected() {
        for (int i = 0; i < items.length; i++) {
            // Clears both the view's selected state and the item's own selection state.
            items[i].setSelected(false);
            items[i].clearItemSelected();
            Log.d(TAG, "setSelectedDataPosition--itempos=" + (firstPosInDataList + i) + " selected=="
                    + items[i].isSelected());
        }
        invalidate();
    }

    private View.OnKeyListener onKeyListener = new OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (iNeedPageChange != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    PostItemView itemView = (PostItemView) v;
                    // The position is recorded only on ACTION_DOWN, and the page-edge checks below
                    // also require ACTION_DOWN.
                    focusPos = itemView.getPosition();
                }
                // Vertical example with 8 cells in 4 columns and dataSize 6: DOWN on cell 5 asks
                // for the next page because 5 >= dataSize - 1, while DOWN on cell 2 does not. UP
                // on cells 0 to 3 asks for the previous page.
                if (postSetting.isVerticalScroll()) {
                    //如果当前焦点是在倒数一行或最后数据上，则表明在本页需要切换焦点到下一页上
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && (focusPos >= (postSetting.getPostPageItemCount() - postSetting.getPostColumn()) || focusPos >= (dataSize - 1))) {
                        iNeedPageChange.pageNeedChange(PostPageView.this, true, focusPos, keyCode, event);
                    }
                    //如果当前焦点是在第一行数据上，则表明在本页需要切换焦点到上一页上
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && focusPos < postSetting.getPostColumn()) {
                        iNeedPageChange.pageNeedChange(PostPageView.this, false, focusPos, keyCode, event);
                    }
                } else {
                    // In horizontal mode, RIGHT from the right column or from the last data item
                    // asks for the next page, and LEFT from the left column asks for the previous
                    // page.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN
                            && (((focusPos + 1) % postSetting.getPostColumn()) == 0
                            || focusPos >= (dataSize - 1))) {
                        iNeedPageChange.pageNeedChange(PostPageView.this, true, focusPos, keyCode, event);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN
                            && (focusPos % postSetting.getPostColumn()) == 0) {
                        iNeedPageChange.pageNeedChange(PostPageView.this, false, focusPos, keyCode, event);
                    }
                }
            }
            // 在未填满页的最后一行按下或在最后一个条目上按右时消费按键，阻止焦点移出
            boolean keyBackCode = true;
            // When an item key listener is set, its result usually decides consumption. For DOWN
            // in a partly filled last row with lastRowFocusDown off, the listener is still called
            // but the key is consumed. Example: 8 cells in 4 columns with dataSize 6 puts cell 4
            // in that case.
            if (postSetting != null && postSetting.getItemOnKeyListener() != null) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (postSetting.isLastRowFocusDown() || !isLastRowInVisible(focusPos)
                            || dataSize >= PostPageView.this.items.length) {
                        keyBackCode = postSetting.getItemOnKeyListener().onKey(
                                v, keyCode, event);
                    } else {
                        postSetting.getItemOnKeyListener().onKey(v, keyCode, event);
                    }
                } else {
                    keyBackCode = postSetting.getItemOnKeyListener().onKey(v,
                            keyCode, event);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Without an item listener, DOWN is passed on to normal focus search unless the
                // same partly-filled-last-row case applies.
                if (postSetting.isLastRowFocusDown() || !isLastRowInVisible(focusPos)
                        || dataSize >= PostPageView.this.items.length) {
                    keyBackCode = false;
                }
            } else {
                if (postSetting != null && postSetting.getItemOnKeyListener() != null) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (postSetting.isLastClumnFocusRight() || focusPos != (dataSize - 1)) {
                            keyBackCode = postSetting.getItemOnKeyListener().onKey(
                                    v, keyCode, event);
                        } else {
                            postSetting.getItemOnKeyListener().onKey(v, keyCode, event);
                        }
                    } else {
                        keyBackCode = postSetting.getItemOnKeyListener().onKey(
                                v, keyCode, event);
                    }
                } else {
                    // RIGHT is consumed only on the last data item when lastClumnFocusRight is
                    // off. Other keys are passed on.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (postSetting.isLastClumnFocusRight() || (focusPos != (dataSize - 1))) {
                            keyBackCode = false;
                        }
                    } else {
                        keyBackCode = false;
                    }
                }
            }

            return keyBackCode;
        }
    };

    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

        public void onFocusChange(View v, boolean hasFocus) {
            Log.d("", TAG + "onfocuschange " + hasFocus + " ");
            PostItemView postItemview = (PostItemView) v;
            // Moving the cell to the end of the child order makes it draw over its neighbours. The
            // listener then gets the position in the whole data set.
            postItemview.onItemFocusChange(hasFocus);
            v.bringToFront();
            if (postSetting != null && postSetting.getItemOnFocusChangeListener() != null) {
                postSetting.getItemOnFocusChangeListener().onItemFocuesChange(
                        posterLayoutView, v, hasFocus,
                        postItemview.getPosition() + firstPosInDataList);
            }
        }
    };

    private OnClickListener onClickListener = new OnClickListener() {

        public void onClick(View v) {
            if (postSetting != null && postSetting.getItemOnClickListener() != null) {
                // Example: on a page whose firstPosInDataList is 16, clicking cell 3 reports
                // position 19.
                postSetting.getItemOnClickListener().itemOnClick(
                        posterLayoutView, v,
                        ((PostItemView) v).getPosition() + firstPosInDataList);
            }
        }
    };

    private OnLongClickListener onLongClickListener = new OnLongClickListener() {

        public boolean onLongClick(View v) {
            if (postSetting != null
                    && postSetting.getItemOnLongClickListener() != null) {
                return postSetting.getItemOnLongClickListener().itemOnLongClick(
                        posterLayoutView, v,
                        ((PostItemView) v).getPosition() + firstPosInDataList);
            }
            // With no long-click listener the event is left unconsumed.
            return false;
        }
    };

    public List<Object> getDatas() {
        return datas;
    }

    public int getDataSize() {
        return dataSize;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public synchronized int getFirstPosInDataList() {
        return firstPosInDataList;
    }

    public synchronized void setFirstPosInDataList(int firstPosInDataList) {
        this.firstPosInDataList = firstPosInDataList;
    }

    public View getItemViewAt(int pos) {
        // Returns null until the cells are built, or when the requested slot was never filled.
        if (items == null || items.length <= 0 || (items != null && items[pos] == null)) {
            return null;
        }
        return items[pos];
    }

    /**
     * Passed as the first argument to every item focus, click and long-click callback; null until
     * setPosterLayoutView is called.
     */
    private PostWallView posterLayoutView;

    public PostWallView getPosterLayoutView() {
        return posterLayoutView;
    }

    public void setPosterLayoutView(PostWallView posterLayoutView) {
        this.posterLayoutView = posterLayoutView;
    }

    /**
     * Receives edge moves from the key listener. nextPage is true for DOWN or RIGHT and false for
     * UP or LEFT, and focuesPos is the page-local cell position.
     */
    public interface INeedPageChangeLisenter {
        void pageNeedChange(PostPageView view, boolean nextPage, int focuesPos, int keycode, KeyEvent event);
    }
}
