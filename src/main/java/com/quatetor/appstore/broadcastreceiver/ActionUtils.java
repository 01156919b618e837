/*
 * Platform action names for package added and removed broadcasts, matched against incoming
 * intents.
 */
package com.quatetor.appstore.broadcastreceiver;

public class ActionUtils {
	public static final String APP_ADD = "android.intent.action.PACKAGE_ADDED";
	public static final String APP_REMOVE = "android.intent.action.PACKAGE_REMOVED";
}
