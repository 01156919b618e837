/*
 * A Button that shows a caller-supplied label and takes download status codes.
 */
package com.quatetor.appstore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class StatusButton extends Button {
	public static final int NORMAL = 0;
	public static final int DOWNLOADING = 1;
	public static final int PAUSE = 3;
	public static final int COMPLETE = 4;
	public static final int WAITING = 5;
	public static final int INSTALL = 6;

	/**
	 * Starts empty, so setState before any setCurrentText clears the button text.
	 */
	private String txt="";
	
	public StatusButton(Context context) {
		super(context);
	}

	public StatusButton(Context context, AttributeSet set) {
		super(context, set);
	}

	public StatusButton(Context context, AttributeSet set, int defStyleAttr) {
		super(context, set, defStyleAttr);
	}

	/**
	 * Each known status code shows the same stored label; any other code, such as 2, leaves the
	 * text unchanged.
	 */
	public void setState(int status) {
		switch (status) {
		case NORMAL:
            setText(txt);
			break;
		case PAUSE:
            setText(txt);
			break;
		case COMPLETE:
            setText(txt);
			break;
		case DOWNLOADING:
            setText(txt);
			break;
		case INSTALL:
            setText(txt);
			break;
		case WAITING:
            setText(txt);
			break;
		default:
			break;
		}
	}
	
	public void setCurrentText(String txt) {
		this.txt=txt;
		setText(txt);
	}
	
}
