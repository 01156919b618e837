/*
 * Builds an image tile by inflating a layout into itself, routing click, focus, key and
 * focus-order calls to its inner FrameLayout and image changes to its inner ImageView. The key and
 * touch overrides only hand events to the parent class.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;

public class Square extends RelativeLayout {

	private Context context;
	private int srcId = 0;
	final private float DEFAULT_ROUND = 15f;

	private FrameLayout root;
	private ImageView rivSrc;
	private View v;

	public Square(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public Square(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.square);
		// Only this constructor reads an image resource from XML, and it does so before init so
		// init can show it; a missing attribute gives 0, which leaves the image unset.
		srcId = a.getResourceId(0, 0);
		a.recycle();
		init();
	}

	public Square(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		// Inflating with this as parent attaches the layout as this view's child.
		v = LayoutInflater.from(this.context).inflate(
				R.layout.widget_square, this);
		rivSrc = (ImageView) v.findViewById(R.id.riv_src);
		root = (FrameLayout) v.findViewById(R.id.fl_item);
		if (srcId != 0) {
			rivSrc.setImageResource(srcId);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		boolean flag = super.dispatchKeyEvent(event);
		return flag;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The listener is set on the inner frame, so the View it receives is that frame, not this
	 * Square.
	 */
	public void setOnClickSquareListener(View.OnClickListener l) {
		if (root != null) {
			root.setOnClickListener(l);
		}

	}

	public void setOnFocusSquareChangeListener(View.OnFocusChangeListener l) {
		if (root != null) {
			root.setOnFocusChangeListener(l);
		}

	}

	public void setOnKeySquareListener(View.OnKeyListener l) {
		if (root != null) {
			root.setOnKeyListener(l);
		}

	}

	/**
	 * Focus is held by the inner frame, so this checks that frame rather than this view.
	 */
	public boolean isCurrentFocusView() {
		return root != null ? root.isFocused() : false;
	}

	public void setFocus() {
		if (root != null) {
			root.requestFocus();
		}

	}

	public void setSquareNextFocusDown(int id) {
		if (root != null) {
			root.setNextFocusDownId(id);
		}
	}

	public void setImageResource(int id) {
		if (rivSrc != null) {
			rivSrc.setImageResource(id);
		}
	}

	public ImageView getImageView() {
		return rivSrc != null ? rivSrc : null;
	}

}
