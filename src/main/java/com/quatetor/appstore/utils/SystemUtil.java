/*
 * Reads heap figures from the Java Runtime and logs each in whole megabytes; getAppMemorry derives
 * the heap in use as total minus free.
 */
package com.quatetor.appstore.utils;

public class SystemUtil {
	public static void GC(){
		System.gc();
	}
	
	public static long getAppMemorry(){
		// For example, total 32 MB and free 12 MB give 20 MB in use; the log drops any remainder
		// because both divisions by 1024 truncate.
		long memorry = getAppTotalMemorry() - getFreeMemorry();
		LogUtil.d("SystemUtil getAppMemorry " + memorry / 1024 /1024);
		return memorry;
	}
	
	public static long getFreeMemorry(){
		long memorry = Runtime.getRuntime().freeMemory();
		LogUtil.d("SystemUtil getAppFreeMemorry " + memorry / 1024 /1024);
		return memorry;
	}
	
	public static long getAppTotalMemorry(){
		long memorry = Runtime.getRuntime().totalMemory();
		LogUtil.d("SystemUtil getAppTotalMemorry " + memorry / 1024 /1024);
		return memorry;
	}
	
	public static long getAppMaxMemorry(){
		long memorry = Runtime.getRuntime().maxMemory();
		LogUtil.d("SystemUtil getAppMaxMemorry " + memorry / 1024 /1024);
		return memorry;
	}
}
