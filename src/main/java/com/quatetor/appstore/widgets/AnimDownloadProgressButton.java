package com.quatetor.appstore.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 下载进度按钮：圆角底色按状态变化，下载中和暂停时按进度填充，文字居中画在上面。
 * Status values follow StatusButton and skip 2.
 */
public class AnimDownloadProgressButton extends TextView {
	public static final int NORMAL = 0;
	public static final int DOWNLOADING = 1;
	public static final int PAUSE = 3;
	public static final int INSTALLING = 4;
	public static final int INSTALL = 6;
	public static final int OPEN = 7;

	private static final int COLOR_NORMAL = 0xFF2F80ED;
	private static final int COLOR_TRACK = 0xFF555555;
	private static final int COLOR_PROGRESS = 0xFF27AE60;
	private static final int COLOR_PAUSE = 0xFFF2994A;
	private static final int COLOR_INSTALLING = 0xFF9B51E0;
	private static final int COLOR_DONE = 0xFF1E8449;

	private int mState = NORMAL;
	/** 0-100 */
	private float mProgress;
	private float mToProgress;
	private ValueAnimator mProgressAnimation;
	private Paint mPaint;
	private RectF mRect;

	public AnimDownloadProgressButton(Context context) {
		super(context);
		init();
	}

	public AnimDownloadProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimDownloadProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRect = new RectF();
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
	}

	public void setState(int state) {
		mState = state;
		invalidate();
	}

	/**
	 * Shows text + "n%" and moves the filled part to progress, e.g. ("", 42.6f) shows "42%".
	 */
	public void setProgress(String text, float progress) {
		progress = Math.max(0f, Math.min(100f, progress));
		setText(text + (int) progress + "%");
		mToProgress = progress;
		if (mProgressAnimation != null) {
			mProgressAnimation.cancel();
		}
		mProgressAnimation = ValueAnimator.ofFloat(mProgress, progress);
		mProgressAnimation.setDuration(300);
		mProgressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mProgressAnimation.start();
	}

	/**
	 * 停止进度动画，直接显示最后设置的进度。
	 */
	public void removeAllAnim() {
		if (mProgressAnimation != null) {
			mProgressAnimation.removeAllUpdateListeners();
			mProgressAnimation.cancel();
			mProgressAnimation = null;
		}
		mProgress = mToProgress;
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		removeAllAnim();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getHeight() / 2f;
		mRect.set(0, 0, getWidth(), getHeight());
		switch (mState) {
		case DOWNLOADING:
		case PAUSE:
			mPaint.setColor(COLOR_TRACK);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			canvas.save();
			canvas.clipRect(0, 0, getWidth() * mProgress / 100f, getHeight());
			mPaint.setColor(mState == DOWNLOADING ? COLOR_PROGRESS : COLOR_PAUSE);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			canvas.restore();
			break;
		case INSTALLING:
			mPaint.setColor(COLOR_INSTALLING);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			break;
		case INSTALL:
		case OPEN:
			mPaint.setColor(COLOR_DONE);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			break;
		default:
			mPaint.setColor(COLOR_NORMAL);
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			break;
		}
		super.onDraw(canvas);
	}
}
