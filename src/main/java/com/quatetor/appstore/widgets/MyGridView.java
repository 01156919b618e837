package com.quatetor.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid of the search keypad, moved with the D-pad like the app grids.
 */
public class MyGridView extends FocuesScaleGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
