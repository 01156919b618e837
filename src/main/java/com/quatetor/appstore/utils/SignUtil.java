package com.quatetor.appstore.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.quatetor.appstore.download.ActivityLog;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signature and APK signer check.
 */
public class SignUtil {

	/**
	 * 签名: MD5 (lower-case hex) of the non-empty entries except "sign", sorted by key, joined as
	 * k=v with '&', then "&key=" + signKey. The server checks it with the same rule.
	 */
	public static String getSign(Map<String, String> params, String signKey) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (e.getValue() == null || e.getValue().length() == 0 || "sign".equals(e.getKey())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		sb.append("&key=").append(signKey);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * 校验安装包签名: false only when the archive's signing certificates differ from those of the
	 * installed package. Not installed, or certificates not readable: true (the installer checks again).
	 */
	public static boolean checkSingature(String packageName, String apkFilePath) {
		PackageManager pm = ActivityLog.context.getPackageManager();
		PackageInfo installed;
		try {
			installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
		} catch (Exception e) {
			return true;
		}
		PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || installed.signatures == null) {
			LogUtil.d("SignUtil", "checkSingature signatures not readable for " + apkFilePath);
			return true;
		}
		return Arrays.equals(installed.signatures, archive.signatures);
	}
}
