package com.quatetor.appstore.view.post;

import android.view.View;

/**
 * Settings of a PostWallView: page grid (columns x rows), item focus background, scroll
 * direction, spacing, edge focus rules and the callbacks. The defaults show one page of 3 x 3
 * items, scrolled vertically.
 */
public class PostSetting {
	private int postColumn = 3;
	private int postRow = 3;
	private int itemFocusDrawableId = 0;
	private boolean verticalScroll = true;
	/** 可见列数、行数，大于1时可看到下一页的一部分 */
	private float visibleClumn = 1f;
	private float visibleRow = 1f;
	private int pageSpace = 0;
	private int scrollDuration = 500;
	private int nextFocuesLeftId = 0;
	private boolean fristItemFocus = false;
	private boolean firstRowFocusUp = false;
	private boolean lastRowFocusDown = false;
	/** true so a left id set with setNextFocuesLeftId is kept on the first column */
	private boolean firstClumnFocusLeft = true;
	private boolean lastClumnFocusRight = false;
	/** true keeps the focused column (vertical) or row (horizontal) when a page turns */
	private boolean focusPosBySystem = true;
	private int pageLeftPadding, pageTopPadding, pageRightPadding, pageBottomPadding;
	private int itemLeftMargin, itemTopMargin, itemRightMargin, itemBottomMargin;
	private View.OnKeyListener itemOnKeyListener;
	private Listener.PosteDateListener posteDateListener;
	private Listener.ItemOnClickListener itemOnClickListener;
	private Listener.ItemOnLongClickListener itemOnLongClickListener;
	private Listener.ItemOnFocuesChangeListener itemOnFocusChangeListener;
	private Listener.ItemViewListener itemViewListener;

	public PostSetting() {
	}

	public PostSetting(int postColumn, int postRow, int itemFocusDrawableId, boolean verticalScroll,
			Listener.ItemViewListener itemViewListener) {
		this.postColumn = postColumn;
		this.postRow = postRow;
		this.itemFocusDrawableId = itemFocusDrawableId;
		this.verticalScroll = verticalScroll;
		this.itemViewListener = itemViewListener;
	}

	public int getPostColumn() {
		return postColumn;
	}

	public int getPostRow() {
		return postRow;
	}

	public int getPostPageItemCount() {
		return postColumn * postRow;
	}

	public int getItemFocusDrawableId() {
		return itemFocusDrawableId;
	}

	public boolean isVerticalScroll() {
		return verticalScroll;
	}

	public float getVisibleClumn() {
		return visibleClumn;
	}

	public float getVisibleRow() {
		return visibleRow;
	}

	public void setVisibleRow(float visibleRow) {
		this.visibleRow = visibleRow;
	}

	public int getPageSpace() {
		return pageSpace;
	}

	public void setPageSpace(int pageSpace) {
		this.pageSpace = pageSpace;
	}

	public int getScrollDuration() {
		return scrollDuration;
	}

	public int getNextFocuesLeftId() {
		return nextFocuesLeftId;
	}

	public void setNextFocuesLeftId(int nextFocuesLeftId) {
		this.nextFocuesLeftId = nextFocuesLeftId;
	}

	public boolean isFristItemFocus() {
		return fristItemFocus;
	}

	public void setFristItemFocus(boolean fristItemFocus) {
		this.fristItemFocus = fristItemFocus;
	}

	public boolean isFirstRowFocusUp() {
		return firstRowFocusUp;
	}

	public void setFirstRowFocusUp(boolean firstRowFocusUp) {
		this.firstRowFocusUp = firstRowFocusUp;
	}

	public boolean isLastRowFocusDown() {
		return lastRowFocusDown;
	}

	public boolean isFirstClumnFocusLeft() {
		return firstClumnFocusLeft;
	}

	public boolean isLastClumnFocusRight() {
		return lastClumnFocusRight;
	}

	public boolean isFocusPosBySystem() {
		return focusPosBySystem;
	}

	public void setPagePaddings(int left, int top, int right, int bottom) {
		this.pageLeftPadding = left;
		this.pageTopPadding = top;
		this.pageRightPadding = right;
		this.pageBottomPadding = bottom;
	}

	public int getPageLeftPadding() {
		return pageLeftPadding;
	}

	public int getPageTopPadding() {
		return pageTopPadding;
	}

	public int getPageRightPadding() {
		return pageRightPadding;
	}

	public int getPageBottomPadding() {
		return pageBottomPadding;
	}

	public void setItemMargins(int left, int top, int right, int bottom) {
		this.itemLeftMargin = left;
		this.itemTopMargin = top;
		this.itemRightMargin = right;
		this.itemBottomMargin = bottom;
	}

	public int getItemLeftMargin() {
		return itemLeftMargin;
	}

	public int getItemTopMargin() {
		return itemTopMargin;
	}

	public int getItemRightMargin() {
		return itemRightMargin;
	}

	public int getItemBottomMargin() {
		return itemBottomMargin;
	}

	public View.OnKeyListener getItemOnKeyListener() {
		return itemOnKeyListener;
	}

	public void setItemOnKeyListener(View.OnKeyListener itemOnKeyListener) {
		this.itemOnKeyListener = itemOnKeyListener;
	}

	public Listener.PosteDateListener getPosteDateListener() {
		return posteDateListener;
	}

	public void setPosteDateListener(Listener.PosteDateListener posteDateListener) {
		this.posteDateListener = posteDateListener;
	}

	public Listener.ItemOnClickListener getItemOnClickListener() {
		return itemOnClickListener;
	}

	public void setItemOnClickListener(Listener.ItemOnClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	/**
	 * No screen sets one, so long presses go unhandled.
	 */
	public Listener.ItemOnLongClickListener getItemOnLongClickListener() {
		return itemOnLongClickListener;
	}

	public Listener.ItemOnFocuesChangeListener getItemOnFocusChangeListener() {
		return itemOnFocusChangeListener;
	}

	public void setItemOnFocusChangeListener(Listener.ItemOnFocuesChangeListener itemOnFocusChangeListener) {
		this.itemOnFocusChangeListener = itemOnFocusChangeListener;
	}

	public Listener.ItemViewListener getItemViewListener() {
		return itemViewListener;
	}

	public void setItemViewListener(Listener.ItemViewListener itemViewListener) {
		this.itemViewListener = itemViewListener;
	}
}
