/*
 * Holds the app's server base addresses and one shared AsyncHttpClient that runs GET and POST
 * requests. It also offers helpers for network state, the app version code and encrypted request
 * bodies. createHttpParams adds the version and a signature to the caller's map, serializes it to
 * JSON and encrypts the result.
 */
package com.quatetor.appstore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quatetor.appstore.config.Config;
import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.urlmaker.UrlMaker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class HttpUtil {

	public static final String URL = "https://c.appstore.example/";

	public static final String USER_URL = "https://user.appstore.example/";

	public static final String key = "YOUR_KEY";

	// 用户轨迹上报地址
	public static String USER_TRACK_URL = URL + "client/uploadData";

	/**
	 * Shared by get and post, so each call's setTimeout applies to every request the client makes
	 * afterwards.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient(); // 实例化对象

	/**
	 * 获取用户中心的URL
	 * 
	 * @return
	 */
	public static String getUserCenterUrl() {

		String useurl = USER_URL;

		// When Config.ISOTT is false the address is passed through UrlMaker. If that throws, the
		// plain USER_URL is returned instead.
		if (!Config.ISOTT) {// 非OTT版本需要走UrlMaker流程
			try {
				String newurl = UrlMaker.makeUrl(useurl);
				LogUtil.d("getUserCenterUrl UrlMaker newUrl=" + newurl);

				useurl = newurl;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("getUserCenterUrl UrlMaker Exception useurl="
						+ useurl);
			}
		}

		return useurl;
	}

	public static RequestHandle get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		client.setTimeout(15 * 1000); // 设置链接超时

		RequestHandle handle = client.get(url, params, responseHandler);

		return handle;
	}

	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		client.setTimeout(15 * 1000); // 设置链接超时

		return client.post(url, params, responseHandler);
	}

	public static boolean isNetConnected(Context context) {
		boolean isNet = false;
		// A null context, no active network, or an active but unavailable network all return
		// false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				isNet = mNetworkInfo.isAvailable();
			}
		}
		return isNet;
	}

	/**
	 * 参数加入版本号和签名后序列化并加密
	 * 
	 * @param params
	 * @param opernKey
	 * @param opersignKsy
	 * @return
	 * @throws Exception
	 */
	public static String createHttpParams(Map<String, String> params,
			String opernKey, String opersignKsy) throws Exception {
		// 加入版本
		params.put("versionCode", "" + getAppVersionName(ActivityLog.context));
		// The version entry is already in params here, so it is part of the map given to getSign.
		// The sign entry goes in afterwards, and both puts change the caller's map.
		params.put("sign", SignUtil.getSign(params, opersignKsy));
		String paramsConten = JsonUtil.jsonSerialization(params);
		return AesUtil.aesEncrypt(paramsConten, opernKey);

	}



	/**
	 * 获取当前应用的版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getAppVersionName(Context context) {
		// 版本号
		int versionCode = 0;
		// Any exception, including a missing package, leaves the result at 0.
		try {
			// 获取软件版本号versionCode
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// This reads the integer versionCode, which createHttpParams sends under
			// "versionCode".
			versionCode = pi.versionCode;
			Log.i("HttpUtil", versionCode + "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}

}
