package com.quatetor.appstore.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具, 所有 tag 以 "Amt:" 开头; 空的 msg 按 "" 输出 (android.util.Log 不接受 null)
 */
public class LogUtil {
	private static final String TAG = "Amt:";
	private static boolean isDebug = true;

	private static String msg(String msg) {
		return TextUtils.isEmpty(msg) ? "" : msg;
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg(msg));
		}
	}

	public static void d(String subTAG, String msg) {
		if (isDebug) {
			Log.d(TAG + subTAG, msg(msg));
		}
	}

	/**
	 * tag 为类的简单名称
	 */
	public static void d(Class<?> c, String msg) {
		d(c.getSimpleName(), msg);
	}

	public static void i(String subTAG, String msg) {
		if (isDebug) {
			Log.i(TAG + subTAG, msg(msg));
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg(msg));
		}
	}

	public static void e(String subTAG, String msg) {
		if (isDebug) {
			Log.e(TAG + subTAG, msg(msg));
		}
	}
}
