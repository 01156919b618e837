package com.quatetor.appstore.logic;

import android.view.KeyEvent;

/**
 * 页面把按键事件交给上层处理
 */
public interface ISpecialItemClickCallBack {

	public void onKeyDown(int keyCode, KeyEvent event);

	public void onKeyUp(int keyCode, KeyEvent event);

}
