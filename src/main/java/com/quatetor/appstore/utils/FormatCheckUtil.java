/*
 * Validates phone numbers, verification codes and passwords typed by the user, and masks phone
 * numbers for display. The Context-taking checks show a CustomerToast for each rejection and
 * return true only when the input passes. The one-argument checkTelNoFormat applies the same phone
 * rule silently.
 */
package com.quatetor.appstore.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quatetor.appstore.widgets.CustomerToast;

import java.util.regex.Pattern;

public class FormatCheckUtil {

	/**
	 * 检查手机号码格式是否正确,true仅当格式正确
	 * 
	 * @param account
	 */
	public static boolean checkTelNoFormat(Context context, String account) {
		boolean accountformat = false;
		// Empty and wrong-length input are rejected before the digit test, so the pattern only
		// ever sees 11-character strings.
		if (TextUtils.isEmpty(account)) {
			Log.e("FormatCheckUtil", "checkTelNoFormat returnfalse by account is empty");
			showToast(context, "请正确输入11位电话号码！");
		} else if (account.length() != 11) {
			Log.e("FormatCheckUtil", "checkTelNoFormat returnfalse by account length is wrong");
			showToast(context, "请正确输入11位电话号码！");
		} else {// 验证账号
			Pattern pattern = Pattern.compile("[0-9]*");
			// matches() needs the whole string to fit [0-9]*, so with the length already 11 this
			// accepts exactly 11 ASCII digits. "138 1234 56" fails.
			accountformat = pattern.matcher(account).matches();
			if (!accountformat) {
				showToast(context, "请正确输入11位电话号码！");
			}
			Log.d("FormatCheckUtil", "checkTelNoFormat accountformat is "
					+ (accountformat ? "right" : "wrong"));
		}
		return accountformat;
	}

	/**
	 * 检查验证码格式
	 * 
	 * @param context
	 * @param code
	 * @return true仅当格式正确
	 */
	public static boolean checkVerificationCode(Context context, String code) {
		// Accepts exactly 6 ASCII digits, and leading zeros pass, e.g. "012345".
		boolean codeformat = false;
		if (TextUtils.isEmpty(code)) {
			Log.e("FormatCheckUtil", "checkVerificationCode returnfalse by code is empty");
			showToast(context, "请正确输入验证码！");
		} else if (code.length() != 6) {
			Log.e("FormatCheckUtil", "checkVerificationCode returnfalse by code length is wrong");
			showToast(context, "请正确输入验证码！");
		} else {// 验证验证码
			Pattern pattern = Pattern.compile("[0-9]*");
			codeformat = pattern.matcher(code).matches();
			if (!codeformat) {
				showToast(context, "请正确输入验证码！");
			}

			try {
				Integer.parseInt(code);
			} catch (Exception e) {
				codeformat=false;
				showToast(context, "请正确输入验证码！");
			}
			Log.d("FormatCheckUtil", "checkTelNoFormat codeformat is "
					+ (codeformat ? "right" : "wrong"));
		}
		return codeformat;
	}

	/**
	 * 检查密码格式是否正确,true仅当格式正确
	 * 
	 * @param context
	 * @param password
	 * @return
	 */
	public static boolean checkPasswordFormat(Context context, String password) {
		boolean result = false;
		// Only lengths from 6 to 20 characters reach the character test, so 5 or 21 characters are
		// rejected.
		if (TextUtils.isEmpty(password)) {
			Log.e("FormatCheckUtil", "checkPasswordFormat returnfalse by password is empty");
			showToast(context, "请输入6到8位密码！");
		} else if (password.length() < 6 || password.length() > 20) {
			Log.e("FormatCheckUtil", "checkPasswordFormat returnfalse by password length is wrong");
			showToast(context, "请输入6到8位密码！");
		} else {// 验证密码是否含中文
			// Matches when at least one character lies in U+4E00..U+9FA5, so one such character
			// anywhere rejects an otherwise valid password.
			boolean isAllChinese = Pattern.matches("^.*[\u4E00-\u9FA5].*$",
					password);
			if (isAllChinese) {
				showToast(context, "密码不能为中文");
			}
			Log.d("FormatCheckUtil", "checkPasswordFormat passwordformat is "
					+ (isAllChinese ? "wrong" : "right"));
			result = !isAllChinese;
		}
		return result;
	}

	private static void showToast(Context context, String content) {
		CustomerToast.showToast(context, content);
	}
	
	/**
	 * 简单验证号码是否正确
	 * @param tel
	 * @return
	 */
	public static boolean checkTelNoFormat(String tel){
		// Applies the same rule as the Context variant (11 ASCII digits) but with no toast or log,
		// so it can run without a Context.
		boolean accountformat = false;
		if (!TextUtils.isEmpty(tel)){
			if (tel.length() == 11) {
				// 验证账号
				Pattern pattern = Pattern.compile("[0-9]*");
				accountformat = pattern.matcher(tel).matches();
			}
		}
		return accountformat;
	}

	/**
	 * 格式化手机号码，如 138 **** 1234，中间隐藏为*
	 * @param str
	 * @return
	 */
	public static String parasePhoneNOStarCenter(String str) {
		String num = str;
		// Keeps the first 3 and last 4 characters, so "13812345678" becomes "138 **** 5678". Null,
		// empty, or up to 7 characters come back unchanged.
		if (!TextUtils.isEmpty(str) && str.length() > 7) {
			String sstart = str.substring(0, 3);
			String end = str.substring(str.length() - 4, str.length());
			num = sstart + " **** " + end;
		}
		return num;
	}
}
