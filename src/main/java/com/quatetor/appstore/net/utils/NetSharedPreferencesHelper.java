package com.quatetor.appstore.net.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网络设置(热点名称、密码)的本地保存
 */
public class NetSharedPreferencesHelper {
	private static final String NAME = "net_settings";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}
}
