/*
 * Shows one screenshot as a focusable list item: init inflates the item layout into this view and
 * binds the round image, setData loads the given URL into it without caching, and each focus
 * change plays a 300 ms scale between 1.0 and 1.03 built by one reused ScaleAnimEffect.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import com.quatetor.appstore.R;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.view.post.PostItemView;
import com.quatetor.appstore.widgets.RoundImageView2;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailAppImagesItemView extends PostItemView {
	/*** 动画时长 */
	private static final long DUR_ANIMATION = 300;

	/**
	 * Assigned in init from the inflated layout, and setData loads into it.
	 */
	private RoundImageView2 ivScreenCut;
	/***
	 * 缩放动画工具。
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	public DetailAppImagesItemView(Context context) {
		super(context);
	}

	public DetailAppImagesItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailAppImagesItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_screen_image, this, true);

		ivScreenCut = (RoundImageView2) rootView.findViewById(R.id.item_2);
	}

	@Override
	protected void setData(Object object) {
		// The data object must be a String holding the image URL, or this cast throws
		// ClassCastException.
		String imgUrl = (String) object;
		ImageLoader.getInstance().displayImage(imgUrl, ivScreenCut, DisplayImageOptionUtil.getInstance().getNoCacheOptions());
	}

	@Override
	protected void onItemFocusChange(boolean hasfocues) {
		this.bringToFront();// 当布局焦点变化时，将自己放置在前

		// The view is raised on both gain and loss of focus, so the enlarged item is not covered
		// by its neighbours while it grows or shrinks back.
		if (hasfocues)
			this.showOnFocusAnimation();
		else
			this.showLooseFocusAinimation();

	}

	@Override
	protected void setFocuesType(int type) {

	}

	/**
	 * 得到焦点的时候 进行放大
	 */
	private void showOnFocusAnimation() {
		// The single animEffect is reused in both directions, so its attributes must be set right
		// before createAnimation; here it grows from 1.0 to 1.03 on both axes.
		animEffect.setAttributs(1.0f, 1.03f, 1.0f, 1.03f, DUR_ANIMATION);
		Animation scaleAnimation = animEffect.createAnimation();
		this.startAnimation(scaleAnimation);
	}

	/**
	 * 失去焦点的时候 进行缩小
	 */
	private void showLooseFocusAinimation() {
		// Exact reverse of the focus scale, 1.03 back to 1.0, so the item ends at its layout size.
		animEffect.setAttributs(1.03f, 1.0f, 1.03f, 1.0f, DUR_ANIMATION);
		this.startAnimation(animEffect.createAnimation());
	}
}
