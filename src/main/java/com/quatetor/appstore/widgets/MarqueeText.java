package com.quatetor.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 跑马灯文字，由调用方在获得/失去焦点时开始或停止滚动。
 */
public class MarqueeText extends MarqueeTextNew {

	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void startScroll() {
		setHasFocus(true);
	}

	public void stopScroll() {
		setHasFocus(false);
	}
}
