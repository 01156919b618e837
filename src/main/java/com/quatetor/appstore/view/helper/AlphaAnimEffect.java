/*
 * Builds fade animations for focus changes: one fades a view from 10% to full opacity, the other
 * from full opacity to fully transparent, each over 300 ms with an overshoot curve.
 */
package com.quatetor.appstore.view.helper;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

/**
 * 焦点View动画效果
 */
public class AlphaAnimEffect {

	public Animation createAnimationFocus() {
		AlphaAnimation mAlphaAlphaAnimation = new AlphaAnimation(0.1f,1.0f);
		// Fill-after keeps the final opacity on the view once the animation ends instead of
		// snapping back.
		mAlphaAlphaAnimation.setFillAfter(true);
		mAlphaAlphaAnimation.setInterpolator(new OvershootInterpolator());
		mAlphaAlphaAnimation.setDuration(300);
		return mAlphaAlphaAnimation;
	}
	
	public Animation createAnimationLooseFocus() {
		AlphaAnimation mAlphaAlphaAnimation = new AlphaAnimation(1.0f,0.0f);
		mAlphaAlphaAnimation.setFillAfter(true);
		mAlphaAlphaAnimation.setInterpolator(new OvershootInterpolator());
		mAlphaAlphaAnimation.setDuration(300);
		return mAlphaAlphaAnimation;
	}
}
