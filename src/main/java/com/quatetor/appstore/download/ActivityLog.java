package com.quatetor.appstore.download;

import android.content.Context;

import com.quatetor.appstore.utils.HttpUtil;

/**
 * 保存应用的 Context (MyApplication 启动时设置), 并提供网络检查
 */
public class ActivityLog {

	public static Context context;

	public static boolean isNetworkConnected() {
		return HttpUtil.isNetConnected(context);
	}
}
