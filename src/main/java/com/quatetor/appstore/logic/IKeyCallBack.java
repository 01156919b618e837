package com.quatetor.appstore.logic;

import android.view.KeyEvent;

/**
 * 控件按键监听
 */
public interface IKeyCallBack {

	public void onKeyDown(int keyCode, KeyEvent event);

	public void onKeyUp(int keyCode, KeyEvent event);

}
