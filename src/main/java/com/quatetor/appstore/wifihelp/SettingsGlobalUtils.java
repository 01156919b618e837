package com.quatetor.appstore.wifihelp;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * 读写 Settings.Global; 写入需要 WRITE_SECURE_SETTINGS, 没有权限时返回 false
 */
public class SettingsGlobalUtils {

	public static int getInt(ContentResolver cr, String name, int def) {
		return Settings.Global.getInt(cr, name, def);
	}

	public static boolean putInt(ContentResolver cr, String name, int value) {
		try {
			return Settings.Global.putInt(cr, name, value);
		} catch (SecurityException e) {
			e.printStackTrace();
			return false;
		}
	}
}
