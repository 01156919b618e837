package com.quatetor.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页下载按钮。Besides the progress, the holder sets a text per state (下载/暂停/安装/打开).
 */
public class DetailDownloadView extends AnimDownloadProgressButton {

	public DetailDownloadView(Context context) {
		super(context);
	}

	public DetailDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setCurrentText(String text) {
		setText(text);
	}

	public void setProgressText(String text, float progress) {
		setProgress(text, progress);
	}
}
