package com.quatetor.appstore.amtdatareport;

import android.content.Context;

import com.quatetor.appstore.utils.HttpUtil;

/**
 * 网络状态
 */
public class NetUtil {

	/**
	 * 上一次上报时是否联网
	 */
	public static boolean isConnectBefore = false;

	public static boolean isNetConnected(Context context) {
		return HttpUtil.isNetConnected(context);
	}
}
