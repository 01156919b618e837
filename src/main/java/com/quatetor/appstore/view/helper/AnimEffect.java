/*
 * Produces scale and horizontal slide animations from values stored on the instance. setAttributs
 * stores the scale ranges and a duration, and createAnimation reads them, so an instance shared by
 * several callers must be set right before each create. createAnimationTranslate uses only the
 * stored duration, which is 300 ms until setAttributs changes it.
 */
package com.quatetor.appstore.view.helper;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 动画效果
 */
public class AnimEffect {
	private float fromXScale, fromYScale, toXScale, toYScale;
	private long duration = 300;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.fromYScale = fromYScale;
		this.toXScale = toXScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		// Both pivots are half the view's own size, so the view grows or shrinks about its center;
		// fill-after keeps the end scale.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale,
				toYScale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		mScaleAnimation.setFillAfter(true);
		mScaleAnimation.setInterpolator(new OvershootInterpolator());
		mScaleAnimation.setDuration(duration);
		return mScaleAnimation;
	}

	public Animation createAnimationTranslate(float fromXDelta, float toXDelta) {
		// Offsets are absolute pixels and both Y values are 0, so the view only slides sideways
		// and, with fill-after, stays at toXDelta.
		TranslateAnimation trans = new TranslateAnimation(
				Animation.ABSOLUTE, fromXDelta,
				Animation.ABSOLUTE, toXDelta,
				Animation.ABSOLUTE, 0.0f,
				Animation.ABSOLUTE, 0.0f);

		trans.setFillAfter(true);
		trans.setInterpolator(new AccelerateDecelerateInterpolator());
		trans.setDuration(duration);
		return trans;
	}

}
