/*
 * Holds focus animation and D-pad key routing helpers for views behind one shared instance. Scale
 * methods drive a single static ScaleAnimEffect, setting its values right before each create. The
 * key methods attach a listener that consumes up or down D-pad events and, in some cases, forwards
 * them to an ISpecialItemClickCallBack. A view keeps only one key listener, so calling several of
 * these methods on the same view leaves only the last one active.
 */
package com.quatetor.appstore.view.helper;

import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.quatetor.appstore.logic.ISpecialItemClickCallBack;

import java.util.ArrayList;
import java.util.List;

public class UIHelper {
	/**
	 * A static list shared by every caller.
	 */
	public static List<View> focusViewList = new ArrayList<View>();
	private static ScaleAnimEffect animEffect = new ScaleAnimEffect();
	private static final long DUR_ANIMATION = 300;
	private static UIHelper uiHelper = null; 
	private UIHelper() {
	}
	/**
	 * Created on first call without locking, so it relies on callers using one thread.
	 */
	public static UIHelper getInstance() {
		if(uiHelper == null){
			uiHelper = new UIHelper();
		}
		return uiHelper;
	}

	public void addToQueue(View view) {
	}

	public void delFromQueue(View view) {
	}

	/**
	 * 对上下键的分发处理
	 * @param uiSlidingMain
	 */
	public void initTransmitEventUpAndDown(View uiSlidingMain, final ISpecialItemClickCallBack sicCallback) {
		// Both press and release of up and down are forwarded to the callback and consumed, so
		// default focus movement never sees them.
		uiSlidingMain.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if ( event.getAction() == KeyEvent.ACTION_DOWN) {
						sicCallback.onKeyDown(keyCode,event);
						return true;
					} else if ( event.getAction() == KeyEvent.ACTION_UP) {
						sicCallback.onKeyUp(keyCode,event);
						return true;
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if ( event.getAction() == KeyEvent.ACTION_DOWN) {
						sicCallback.onKeyDown(keyCode,event);
						return true;
					} else if ( event.getAction() == KeyEvent.ACTION_UP) {
						sicCallback.onKeyUp(keyCode,event);
						return true;
					}
				}
				// Other keys, and other actions of the up and down keys, return false so the
				// view's normal handling still runs.
				return false;
			}
		});
	}
	
	/**
	 * 对上键的分发处理
	 * @param uiSlidingMain
	 */
	public void initTransmitEventUp(View uiSlidingMain, final ISpecialItemClickCallBack sicCallback) {	
		
		// Consumes up presses and releases without calling sicCallback, so focus cannot move up
		// out of this view.
		uiSlidingMain.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
				} 
				return false;
			}
		});
	}
	
	/**
	 * 对下键的分发处理
	 * @param uiSlidingMain
	 */
	public void initTransmitEventDown(View uiSlidingMain, final ISpecialItemClickCallBack sicCallback) {	
		
		// Consumes down presses and releases without calling sicCallback, so focus cannot move
		// down out of this view.
		uiSlidingMain.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if ( event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP) {
						return true;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * 对按钮下键的分发处理
	 * @param uiSlidingMain
	 */
	public void initTransmitEventDownBtn(Button uiSlidingMain, final ISpecialItemClickCallBack sicCallback) {
		// Only the down key is forwarded to the callback and consumed; up and other keys keep
		// their default handling.
		uiSlidingMain.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if ( event.getAction() == KeyEvent.ACTION_DOWN) {
						sicCallback.onKeyDown(keyCode,event);
						return true;
					} else if ( event.getAction() == KeyEvent.ACTION_UP) {
						sicCallback.onKeyUp(keyCode,event);
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Grows the view from 100% to multiple about its center, for example 1.1 makes a 200 px view
	 * 220 px, and brings it to the front so it draws over its neighbors.
	 */
	public void showScaleAnimation(View v, float multiple) {
		v.bringToFront();
		animEffect.setAttributs(1.0f, multiple, 1.0f, multiple, DUR_ANIMATION);
		Animation localAnimation = animEffect.createAnimation();
		v.startAnimation(localAnimation);
	}

	/**
	 * Shrinks from multiple back to 100%; passing the same multiple used to grow the view avoids a
	 * jump at the start.
	 */
	public void looseScaleAnimation(View v, float multiple) {
		animEffect.setAttributs(multiple, 1.0f, multiple, 1.0f, DUR_ANIMATION);
		v.startAnimation(animEffect.createAnimation());
	}
}
