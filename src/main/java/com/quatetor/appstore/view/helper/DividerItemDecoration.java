package com.quatetor.appstore.view.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider after each item of a RecyclerView: to the right of it for
 * LinearLayoutManager.HORIZONTAL, below it otherwise. The gap is the drawable's intrinsic size.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private int orientation;
	private Drawable divider;

	public DividerItemDecoration(Context context, int orientation, Drawable divider) {
		this.orientation = orientation;
		this.divider = divider;
	}

	private int getDividerSize() {
		// A drawable without a size (e.g. a plain colour) reports -1.
		return Math.max(0, orientation == LinearLayoutManager.HORIZONTAL ? divider.getIntrinsicWidth()
				: divider.getIntrinsicHeight());
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, getDividerSize(), 0);
		} else {
			outRect.set(0, 0, 0, getDividerSize());
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int size = getDividerSize();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
				divider.setBounds(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom());
			} else {
				int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
				divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size);
			}
			divider.draw(c);
		}
	}
}
