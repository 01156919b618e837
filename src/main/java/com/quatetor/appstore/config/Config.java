/*
 * Holds an app-wide mutable ISOTT switch, an action string and a default account.
 */
package com.quatetor.appstore.config;

public class Config {

	public static boolean ISOTT = true;

	public static final String ACTION_SYNCINFO = "com.quatetor.appstore.sycinfo";
	public static final String DEFAULT_USERNAME = "00000000000";//有IPTV没有登录，默认的账号
	
}
