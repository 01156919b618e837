package com.quatetor.appstore.track.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.quatetor.appstore.download.ActivityLog;

/**
 * 全局的 SharedPreferences 存取, 使用应用的 Context (ActivityLog.context); 未保存的值为 "" 和 0
 */
public class SharedPreferencesUtils {
	private static final String NAME = "appstore_shared";

	private static SharedPreferences getSp() {
		return ActivityLog.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return getSp().getString(key, "");
	}

	public static void putString(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return getSp().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		getSp().edit().putInt(key, value).commit();
	}
}
