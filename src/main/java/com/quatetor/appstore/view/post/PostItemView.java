/*
 * Abstract focusable RelativeLayout cell that holds a PostSetting, a bound data object, its data
 * position and a separate screen position. Subclasses draw it in init(), setData(Object) and
 * setFocuesType, and react to focus in onItemFocusChange.
 */
package com.quatetor.appstore.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract  class PostItemView extends RelativeLayout{
	
	/**
	 * Values passed to setFocuesType; clearItemSelected resets to TYPE_NORMAL.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_FOCUES = 1;
	public static final int TYPE_SELECTED = 2;
	public static final int TYPE_SELECTED_FOCUES = 3;
	
	protected Context context;
	protected PostSetting postSetting;
	protected Object dataObject;
	protected int dataPosition;
	protected int position;
	public int selectedPos=-1;
	public PostItemView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		this.context = context;
	}
	
	public PostItemView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
	}
	public PostItemView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Stores the setting and makes the view focusable before the subclass init() runs, so that
	 * hook can already read postSetting.
	 */
	public void init(PostSetting postSetting){
		this.postSetting = postSetting;
		setFocusable(true);
		init();
	}
	
	public void clearItemSelected(){
		setFocuesType(TYPE_NORMAL);
	}
	
	/**
	 * Records the data position, selected position and object first, so the subclass
	 * setData(Object) can read them while drawing.
	 */
	public void setData(Object object , int pos,int selectedPos){
		this.dataPosition = pos;
		this.selectedPos = selectedPos;
		this.dataObject = object;
		setData(object);
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getDataPosition() {
		return dataPosition;
	}
	
	public Object getData(){
		return dataObject;
	}
	
	abstract protected void init();
	
	abstract protected void setData(Object object);
	
	
	
	abstract protected void setFocuesType(int type);

	abstract protected void onItemFocusChange(boolean hasFocus);
	
}
