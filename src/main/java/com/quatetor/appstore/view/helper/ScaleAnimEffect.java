/*
 * Produces scale and horizontal slide animations from values stored on the instance. setAttributs
 * stores the scale ranges and a duration, and createAnimation reads them, so a shared instance
 * must be set right before each create. The duration field starts at 0, so any animation built
 * before setAttributs runs has zero length.
 */
package com.quatetor.appstore.view.helper;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 缩放、变换动画效果 
 */
public class ScaleAnimEffect {
	private float fromXScale, fromYScale, toXScale, toYScale;
	private long duration;

	public void setAttributs(float fromXScale, float toXScale, float fromYScale, float toYScale, long duration) {
		this.fromXScale = fromXScale;
		this.fromYScale = fromYScale;
		this.toXScale = toXScale;
		this.toYScale = toYScale;
		this.duration = duration;
	}

	public Animation createAnimation() {
		// Both pivots are half the view's own size, so scaling happens about the view's center and
		// fill-after keeps the end scale.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale,
				toYScale, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		mScaleAnimation.setFillAfter(true);
		mScaleAnimation.setInterpolator(new OvershootInterpolator());
		mScaleAnimation.setDuration(duration);
		return mScaleAnimation;
	}

	public Animation createAnimationTranslate(float fromXDelta, float toXDelta) {
		// Absolute pixel offsets on X with Y fixed at 0 give a sideways slide that stays at
		// toXDelta when done.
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
