package com.quatetor.appstore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字，不依赖真实焦点：setHasFocus(true) 时，文字比控件宽（或 setFromRight）就向左滚动，
 * 每20ms移动 speed 像素，完全移出后从右边重新进入。Otherwise the text is drawn as a plain TextView.
 */
public class MarqueeTextNew extends TextView implements Runnable {
	private static final int FRAME_DELAY = 20;
	private int speed = 1;
	private boolean isScroll = false;
	private boolean fromRight = false;
	private float offsetX = 0;

	public MarqueeTextNew(Context context) {
		super(context);
	}

	public MarqueeTextNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextNew(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/**
	 * true: the text starts at the right edge instead of at the left.
	 */
	public void setFromRight(boolean fromRight) {
		this.fromRight = fromRight;
		restart();
	}

	public void setHasFocus(boolean hasFocus) {
		this.isScroll = hasFocus;
		restart();
	}

	private void restart() {
		offsetX = fromRight ? getContentWidth() : 0;
		removeCallbacks(this);
		if (isScroll) {
			post(this);
		}
		invalidate();
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private String getScrollText() {
		return getText().toString().replace('\n', ' ');
	}

	private boolean needScroll() {
		return isScroll && getContentWidth() > 0 && getText().length() > 0
				&& (fromRight || getPaint().measureText(getScrollText()) > getContentWidth());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (isScroll) {
			restart();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (isScroll) {
			restart();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isScroll) {
			post(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void run() {
		removeCallbacks(this);
		// 不需要滚动时停止；文字或大小改变后会重新开始
		if (!needScroll()) {
			invalidate();
			return;
		}
		offsetX -= speed;
		if (offsetX < -getPaint().measureText(getScrollText())) {
			offsetX = getContentWidth();
		}
		invalidate();
		postDelayed(this, FRAME_DELAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!needScroll()) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		canvas.save();
		canvas.clipRect(getPaddingLeft() + getScrollX(), 0, getWidth() - getPaddingRight() + getScrollX(), getHeight());
		canvas.drawText(getScrollText(), getPaddingLeft() + getScrollX() + offsetX, getBaseline(), paint);
		canvas.restore();
	}
}
