/*
 * Shows one user icon as a focusable post item. init inflates the layout and binds the icon view,
 * and setData takes a UserIcon and loads its URL without caching. Each focus change raises the
 * item and plays a 300 ms scale between 1.0 and 1.05. The scale comes from one ScaleAnimEffect
 * that both directions reconfigure.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quatetor.appstore.R;
import com.quatetor.appstore.model.UserIcon;
import com.quatetor.appstore.utils.DisplayImageOptionUtil;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.view.post.PostItemView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HeadImgPostItemView extends PostItemView {
	/*** 动画时长 */
	private static final long DUR_ANIMATION = 300;

	/**
	 * Bound in init and read by setData as the image target.
	 */
	private ImageView icon;
	/***
	 * 缩放动画工具。
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();

	public HeadImgPostItemView(Context context) {
		super(context);
	}

	public HeadImgPostItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadImgPostItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.item_headimgpost, this, true);
		icon = (ImageView) rootView.findViewById(R.id.app_icon);
	}

	@Override
	protected void setData(Object object) {
		// The data object must be a UserIcon, or this cast throws ClassCastException.
		UserIcon userIcon = (UserIcon) object;
		ImageLoader.getInstance().displayImage(userIcon.getIconUrl(), icon, DisplayImageOptionUtil.getInstance().getNoCacheOptions());
		// The load is only started here. The layout pass and redraw are requested at once, not
		// when the image arrives.
		requestLayout();
		invalidate();
	}

	/**
	 * 焦点变化
	 */
	@Override
	protected void onItemFocusChange(boolean hasfocues) {

		this.bringToFront();// 当布局焦点变化时，将自己放置在前

		// The view was raised just above, so the grown icon draws over the items next to it.
		if (hasfocues) {
			this.showOnFocusAnimation();
		} else {
			this.showLooseFocusAinimation();
		}

	}

	@Override
	protected void setFocuesType(int type) {

	}

	/**
	 * 得到焦点的时候 进行放大
	 */
	private void showOnFocusAnimation() {
		// The shared animEffect takes new attributes before each createAnimation call. Here it
		// grows from 1.0 to 1.05 on both axes over DUR_ANIMATION.
		animEffect.setAttributs(1.0f, 1.05f, 1.0f, 1.05f, DUR_ANIMATION);
		Animation scaleAnimation = animEffect.createAnimation();
		this.startAnimation(scaleAnimation);
	}

	/**
	 * 失去焦点的时候 进行缩小
	 */
	private void showLooseFocusAinimation() {
		// Mirrors the focus scale, 1.05 down to 1.0, returning the icon to its laid-out size.
		animEffect.setAttributs(1.05f, 1.0f, 1.05f, 1.0f, DUR_ANIMATION);
		this.startAnimation(animEffect.createAnimation());
	}
}
