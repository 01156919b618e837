/*
 * Sets the recommendation page layout and calls init2 from onCreate. The init method looks up
 * eight Square tiles by id and, for each index, registers a click handler that logs the index and
 * a focus handler. On focus the handler brings the tile to front and scales it up by the factor at
 * the same index in multiple; on blur it scales it back. Both directions reuse one
 * ScaleAnimEffect, so its attributes are set right before each animation is created.
 */
package com.quatetor.appstore.ztest;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.quatetor.appstore.R;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.view.helper.ScaleAnimEffect;
import com.quatetor.appstore.widgets.Square;

public class TestActivity extends Activity {
	private static final int ITEM_NUM = 8;
	private Square[] square;
	/**
	 * Per-tile scale factors aligned by index with square, e.g. the fourth tile (index 3) grows to
	 * 1.06; the length must stay ITEM_NUM.
	 */
	private final float multiple[] = { 1.2f, 1.2f, 1.2f, 1.06f, 1.09f, 1.2f,
			1.09f, 1.2f };
	/**
	 * Shared by focus and blur handlers; each sets attributes and immediately calls
	 * createAnimation, so the order of those two calls matters.
	 */
	private ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private static final long DUR_ANIMATION = 300;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_recommendation);
		init2();
	}

	private void init2() {
		
	}

	private void init() {
		square = new Square[ITEM_NUM];
		square[0] = (Square) findViewById(R.id.item_1);
		square[1] = (Square) findViewById(R.id.item_2);
		square[2] = (Square) findViewById(R.id.item_3);
		square[3] = (Square) findViewById(R.id.item_4);
		square[4] = (Square) findViewById(R.id.item_5);
		square[5] = (Square) findViewById(R.id.item_6);
		square[6] = (Square) findViewById(R.id.item_7);
		square[7] = (Square) findViewById(R.id.item_8);

		// Each index gets both listeners, and pos is captured per tile.
		for (int i = 0; i < ITEM_NUM; i++) {
			setOnClick(i);
			setOnFocus(i);
		}
	}

	private void setOnClick(final int pos) {
		square[pos].setOnClickSquareListener(new View.OnClickListener() {

			public void onClick(View v) {
				L.d("item-----onclick----->" + pos);
			}
		});
	}

	private void setOnFocus(final int pos) {
		square[pos].setOnFocusSquareChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					L.d("item-----onFocus----->" + pos);
					showOnFocusAnimation(square[pos], multiple[pos]);
				} else {
					showLooseFocusAinimation(square[pos], multiple[pos]);
				}
			}
		});
	}

	private void showOnFocusAnimation(RelativeLayout frameLayout, float multiple) {

		// Raises the tile so its enlarged size draws over neighbouring tiles.
		frameLayout.bringToFront();

		// Scales from 1.0 to the tile's factor over 300 ms, e.g. 1.09 for index 4.
		animEffect.setAttributs(1.0f, multiple, 1.0f, multiple, DUR_ANIMATION);
		Animation animation = animEffect.createAnimation();
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
			}
		});
		frameLayout.startAnimation(animation);
	}

	private void showLooseFocusAinimation(RelativeLayout frameLayout,
			float multiple) {

		// Same values in reversed order, shrinking the tile from its factor back to 1.0.
		animEffect
				.setAttributs(multiple, 1.0f, multiple, 1.0f, DUR_ANIMATION);
		frameLayout.startAnimation(animEffect.createAnimation());
	}

}
