/*
 * Checks whether a service whose fully qualified class name equals className is among the running
 * services ActivityManager reports, logging each name it scans.
 */
package com.quatetor.appstore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class PollingUtils {

	// 判断服务是否开启
	private static boolean isWorked(Context context, String className) {
		// getRunningServices(30) caps the list at 30 entries, so a matching service beyond those
		// is reported as not running.
		ActivityManager myManager = (ActivityManager) context.getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
		for (int i = 0; i < runningService.size(); i++) {
			Log.i("poolingUtil","服务的名称" + runningService.get(i).service.getClassName().toString());
			if (runningService.get(i).service.getClassName().toString().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
