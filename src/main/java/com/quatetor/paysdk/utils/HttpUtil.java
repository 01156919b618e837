package com.quatetor.paysdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class HttpUtil {

	private static final String TAG = "com.quatetor.paysdk";

	public static final String URL = "https://pay.appstore.example/paysdk/";

	// 创建订单
	public static final String CREATE_ORDER_URL = URL + "createOrder";

	// 查询订单状态
	public static final String QUERY_ORDER_URL = URL + "queryOrder";

	private static final int TIMEOUT = 15 * 1000;

	public static boolean isNetConnected(Context context) {
		boolean isNet = false;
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
	 * 签名：去掉空值和sign，按key排序拼成 k=v&k=v，末尾加 &key=cpKey，取MD5小写十六进制
	 */
	public static String getSign(Map<String, String> params, String cpKey) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!"sign".equals(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		sb.append("key=").append(cpKey);
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 同步POST表单 (UTF-8), returns the reply body of an HTTP 200. The request runs on its own thread
	 * and the caller waits for it, so it may be called from the UI thread.
	 *
	 * @throws IOException 连接失败或返回码不是200
	 */
	public static String postSync(final String url, final Map<String, String> params) throws IOException {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return post(url, params);
			}
		});
		new Thread(task, "paysdk-http").start();
		try {
			return task.get();
		} catch (ExecutionException e) {
			throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static String post(String url, Map<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		Log.d(TAG, "post " + url + " " + form);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			String result = body.toString("UTF-8");
			Log.d(TAG, "reply " + url + " " + result);
			return result;
		} finally {
			conn.disconnect();
		}
	}

}
