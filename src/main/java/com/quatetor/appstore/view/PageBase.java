/*
 * Abstract RelativeLayout base for home pages. Each subclass wires edge key presses to a
 * GalleryTab and converts its focused item to and from a numbered slot, so focus can move between
 * page and tab.
 */
package com.quatetor.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.quatetor.appstore.widgets.GalleryTab;

public abstract class PageBase extends RelativeLayout {

	public PageBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PageBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageBase(Context context) {
		super(context);
	}

	public abstract void setFocusNext(GalleryTab tab);

	
	public abstract int getFocusIndex() ;

	
	public abstract void setFocusAtIndex(int index, boolean isLiLeft) ;


}
