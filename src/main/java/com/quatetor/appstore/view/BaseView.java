/*
 * A bare View subclass that adds only a single-argument constructor.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.view.View;

/**
 * @Description: 空的view
 */
public class BaseView extends View {

	public BaseView(Context context) {
		super(context);
	}
}
