package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * 下载列表每行的进度条。It draws no text: the row's state, sizes and speed are in other TextViews.
 */
public class ItemDownloadView extends DetailDownloadView {

	public ItemDownloadView(Context context) {
		super(context);
		setTextColor(Color.TRANSPARENT);
	}

	public ItemDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.TRANSPARENT);
	}

	public ItemDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setTextColor(Color.TRANSPARENT);
	}
}
