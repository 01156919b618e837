package com.quatetor.appstore.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 加载中动画：三个圆点依次缩放。Starts by itself when attached; BaseActivity stops it on dismiss
 * and restarts it with startAnimators when the dialog is shown again.
 */
public class LoadingView extends View {
	private static final int DOT_COUNT = 3;
	private final float[] scales = { 1f, 1f, 1f };
	private final ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
	private Paint paint;

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
	}

	/**
	 * Does nothing while the animators are already running.
	 */
	public void startAnimators() {
		if (!animators.isEmpty()) {
			return;
		}
		for (int i = 0; i < DOT_COUNT; i++) {
			final int index = i;
			ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.3f, 1f);
			animator.setDuration(750);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			// 每个点延迟120ms，形成依次缩放的效果
			animator.setStartDelay(i * 120);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scales[index] = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
			animators.add(animator);
		}
	}

	public void stopAnimators() {
		for (ValueAnimator animator : animators) {
			animator.removeAllUpdateListeners();
			animator.cancel();
		}
		animators.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAnimators();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimators();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getWidth() / (float) DOT_COUNT;
		float radius = Math.min(cell, getHeight()) / 2f * 0.7f;
		for (int i = 0; i < DOT_COUNT; i++) {
			canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius * scales[i], paint);
		}
	}
}
