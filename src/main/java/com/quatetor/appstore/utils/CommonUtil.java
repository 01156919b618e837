/*
 * Static helpers used across the app. They read device MAC addresses from sysfs, debounce clicks,
 * convert dp and px and scale sizes to the screen, and format sizes and relative times. They also
 * save icons as PNG files. lastClickTime, sizeAdaptDegree and sizeAdaptDegreeInited are static, so
 * every caller in the process shares them. sizeAdapt and sizeAdaptFromdp compute the scale once
 * through getSizeAdaptDegree and reuse it. Both relative-time formatters share the ONE_*
 * millisecond constants and the to* conversions.
 */
package com.quatetor.appstore.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * @Desc:常用函数
 * 
 */
public class CommonUtil {
	private static Gson gson;

	public static String getMacAddress() {
		String macAddress;
		try {
			// Keeps the first 17 characters, a colon-separated address like AA:BB:CC:DD:EE:FF,
			// which drops the trailing newline; if eth0 cannot be read, wlan0 is tried instead.
			macAddress = loadFileAsString("/sys/class/net/eth0/address").toUpperCase().substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
			macAddress = getWifiMacAddress();
		}
		return macAddress;
	}

	/**
	 * 获得WIFI的MAC
	 * 
	 * @return
	 */
	public static String getWifiMacAddress() {
		// Stays null when the wlan0 address file cannot be read.
		String macAddress = null;
		try {
			macAddress = loadFileAsString("/sys/class/net/wlan0/address").toUpperCase().substring(0, 17);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 以字符串形式读取文件
	 * 
	 * @param filePath
	 * @return String
	 * @throws IOException
	 */
	public static String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		// Reads 1024-character chunks until read returns -1 at end of file.
		while ((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileData.append(readData);
		}
		reader.close();
		return fileData.toString();
	}

	/**
	 * Time of the last click that isFastDoubleClick let through.
	 */
	private static long lastClickTime;

	/**
	 * A click within 900 ms of the last accepted one returns true and does not move lastClickTime.
	 * With clicks at 0, 500 and 1000 ms, only 0 and 1000 pass.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();

		Log.i("searchActivity", "时间为" + (time - lastClickTime));
		if (time - lastClickTime < 900) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 474 dp at
		// density 1.5 gives 711.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px/像素 的单位 转成为 dip
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	
	/**
	 * 保留一位小数格式化
	 * @param num
	 * @return
	 */
	public static String format(float num) {
		// The pattern gives one decimal and at least one integer digit; DecimalFormat rounds
		// half-even by default, so 2.25 becomes "2.2".
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(num);
	}

	private static String pat1 = "yyyy-MM-dd HH:mm:ss";

	private static String pat2 = "yyyy年MM月dd日 HH:mm:ss";

	private static SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);

	private static SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);

	public static String getApkSize(int kb) {
		// The argument is divided by 1024 twice; the string split keeps one decimal without
		// rounding, so 3,670,016 gives "3.5M" and 3.59 would also give "3.5M".
		float mb = (float) (kb / 1024.0 / 1024.0);
		String size;
		if (mb == 0) {
			size = "0.0M";
		} else {
			String ss = String.valueOf(mb);
			String tmps[] = ss.split("\\.");
			if (tmps.length > 0) {
				tmps[1] = tmps[1].substring(0, 1);
			}
			size = tmps[0] + "." + tmps[1] + "M";
		}
		return size;
	}

	/**
	 * Divisor applied to pixel sizes by sizeAdapt; stays 1.0 until getSizeAdaptDegree runs.
	 */
	private static float sizeAdaptDegree = 1.0f;

	private static boolean sizeAdaptDegreeInited = false;

	private static final int[] screenWidth = { 3840, 2560, 1920, 1280, 960,
			800, 480 };

	/**
	 * Display heights that select height-based scaling in getSizeAdaptDegree.
	 */
	private static final int[] screenHeight = { 2160, 1536, 1080, 720, 540,
			480, 320 };

	// 计算单位转换
	public static int sizeAdapt(int textSize, Context context) {
		// The degree is computed once, on first use, and reused afterwards.
		if (!sizeAdaptDegreeInited || sizeAdaptDegree < 0) {
			getSizeAdaptDegree(context);
		}
		// Dividing by the degree, e.g. 711 px at degree 0.75 gives 948.
		int newTextSize = (int) (textSize / sizeAdaptDegree);
		Log.i("sizeAdapt", "sizeAdapt " + " degree=" + sizeAdaptDegree
				+ "  newTextSize=" + newTextSize);
		return newTextSize;
	}
	
	// 计算单位转换
		public static int sizeAdaptFromdp(int textSize, Context context) {
			// Same as sizeAdapt, but the value is first converted from dp to px.
			int px=dip2px(context, textSize);
			if (!sizeAdaptDegreeInited || sizeAdaptDegree < 0) {
				getSizeAdaptDegree(context);
			}
			
			int newTextSize = (int) (px/ sizeAdaptDegree);
			Log.i("sizeAdapt", "sizeAdapt " + " degree=" + sizeAdaptDegree
					+ "  newTextSize=" + newTextSize);
			return newTextSize;
		}

	// 比例生成
	public static void getSizeAdaptDegree(Context context) {

		DisplayMetrics metric = new DisplayMetrics();

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		metric = context.getResources().getDisplayMetrics();
		float densityDpi = metric.densityDpi;
		// Get the screen's density scale
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		float density = metric.density;

		float adaptHeight = density;
		float adaptWidth = density;
		boolean adaptByHeight = false;

		// A height listed in screenHeight gives 720 / height × density. Any other height uses 1280
		// / width × density. A 1080-high screen at density 1.5 gives 1.0, which leaves sizes
		// unchanged.
		for (int i = 0; i < screenHeight.length; i++) {
			if (screenHeight[i] == height) {
				adaptHeight = 720.f / height * density;
				adaptByHeight = true;
				break;
			}
		}

		sizeAdaptDegree = adaptHeight;
		if (!adaptByHeight) {
			adaptWidth = 1280.f / width * density;
			sizeAdaptDegree = adaptWidth;
		}

		Log.i("getSizeAdaptDegree",
				"getSizeAdaptDegree  width=" + width + "  height=" + height
						+ "  densiy=" + density + "  densityDpi=" + densityDpi
						+ " sizeAdaptDegree=" + sizeAdaptDegree
						+ " adaptByHeight=" + adaptByHeight);

		// Set last, so sizeAdapt recomputes until a full run has finished.
		sizeAdaptDegreeInited = true;
	}

	/**
	 * 格式化时间显示
	 * 
	 * @param time
	 *            yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result;
		// Empty or unparsable input gives ""; parsing uses the default time zone.
		if (TextUtils.isEmpty(time)) {
			result = "";
		} else {
			Date date = null;
			try {
				date = format.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date == null) {
				result = "";
			} else {
				// Tiers by elapsed time: under a minute gives "刚刚", and a future time lands here
				// too because its difference is negative. Three hours ten minutes gives "3小时前", 36
				// hours gives "昨天", and 40 days gives "1月前".
				long date2 = new Date().getTime() - date.getTime(); // 时间差毫秒数
				if (date2 < ONE_MINUTE) { // 1分钟内
					result = ONE_SECOND_AGO;
				} else if (date2 < 45 * ONE_MINUTE) { // 45分以内
					long minutes = toMinutes(date2);
					result = "" + (minutes > 0 ? minutes : 1) + ONE_MINUTE_AGO;
				} else if (date2 < ONE_DAY) { // 24小时内
					long hours = toHours(date2);
					result = "" + (hours > 0 ? hours : 1) + ONE_HOUR_AGO;
				} else if (date2 < 2 * ONE_DAY) { // 48小时内
					result = "昨天";
				} else if (date2 < 30 * ONE_DAY) { // 30天内
					long days = toDays(date2);
					result = "" + (days > 0 ? days : 1) + ONE_DAY_AGO;
				} else if (date2 < 48 * ONE_WEEK) { // 48周内
					long months = toMonths(date2);
					result = "" + (months > 0 ? months : 1) + ONE_MONTH_AGO;
				} else {
					long years = toYears(date2);
					result = "" + (years > 0 ? years : 1) + ONE_YEAR_AGO;
				}
			}
		}
		return result;
	}

	/**
	 * 按起始时间和结束时间之间的间隔格式化时间显示
	 * 
	 * @param startTimeString
	 * @param endTimeString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format(String startTimeString, String endTimeString) {
		// The end is always the current time; the endTimeString argument is not read.
		Date endDate = new Date(System.currentTimeMillis());
		Date startDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (TextUtils.isEmpty(startTimeString)) {
			// 无起始时间时按当前时间处理
			startDate = endDate;

		} else {

			try {
				startDate = format.parse(startTimeString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (startDate == null) {
			return "";
		}
		String result;

		long date2 = endDate.getTime() - startDate.getTime(); // 时间差毫秒数
		if (date2 < ONE_MINUTE) { // 1分钟内
			result = ONE_SECOND_AGO;
		} else if (date2 < 45 * ONE_MINUTE) { // 45分以内
			long minutes = toMinutes(date2);
			result = "" + (minutes > 0 ? minutes : 1) + ONE_MINUTE_AGO;
		} else if (date2 < ONE_DAY) { // 24小时内
			long hours = toHours(date2);
			result = "" + (hours > 0 ? hours : 1) + ONE_HOUR_AGO;
		} else if (date2 < 2 * ONE_DAY) { // 48小时内
			result = "昨天";
		} else if (date2 < 30 * ONE_DAY) { // 30天内
			long days = toDays(date2);
			result = "" + (days > 0 ? days : 1) + ONE_DAY_AGO;
		} else if (date2 < 48 * ONE_WEEK) { // 48周内
			long months = toMonths(date2);
			result = "" + (months > 0 ? months : 1) + ONE_MONTH_AGO;
		} else {
			long years = toYears(date2);
			result = "" + (years > 0 ? years : 1) + ONE_YEAR_AGO;
		}
		return result;
	}

	/**
	 * Every interval constant is in milliseconds to match Date.getTime differences.
	 */
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_WEEK = 7 * ONE_DAY;
	private static final String ONE_SECOND_AGO = "刚刚";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "月前";
	private static final String ONE_YEAR_AGO = "年前";

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	/**
	 * Months are fixed 30-day blocks and years 365-day blocks, so 400 days gives one year.
	 */
	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

	public static String getSize(int kb) {
		// Same computation and truncation as getApkSize.
		float mb = (float) (kb / 1024.0 / 1024.0);
		String size;
		if (mb == 0) {
			size = "0.0M";
		} else {
			String ss = String.valueOf(mb);
			String tmps[] = ss.split("\\.");
			if (tmps.length > 0) {
				tmps[1] = tmps[1].substring(0, 1);
			}
			size = tmps[0] + "." + tmps[1] + "M";
		}
		return size;
	}

	/**
	 * 存储Icon到本地文件中
	 * 
	 * @param icon
	 * @param packageName
	 */
	public static String iconSave(Object icon, String packageName) {
		// Draws the drawable at its intrinsic size into an ARGB_8888 bitmap and writes it as PNG
		// to amt/http/<packageName> under external storage, only if that file does not exist yet.
		// The PNG quality value is ignored because PNG is lossless.
		Bitmap bitmap;
		Drawable drawable = (Drawable) icon;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		OutputStream os = null;
		String path = Environment.getExternalStorageDirectory() + File.separator
				+ "amt" + File.separator + "http"
				+ File.separator + packageName;
		try {
			File file = new File(path);
			if (!file.exists()) {
				File cacheFile = new File(
						Environment.getExternalStorageDirectory()
								+ File.separator + "amt"
								+ File.separator + "http");
				// mkdirs creates the whole amt/http chain in one call.
				if (!cacheFile.exists()) {
					cacheFile.mkdirs();
				}
				file.createNewFile();
				os = new FileOutputStream(path);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
		} catch (Exception e) {
			Log.e("TAG", "", e);
			// null signals failure. On success, or when the file already existed, the path
			// relative to the external storage root is returned.
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.d("CommonUtil", "iconSave--------->" + path);
		return File.separator + "amt" + File.separator + "http"
				+ File.separator + packageName;
	}

	/**
	 * 清空集合
	 * 
	 * @param list
	 * @param recycle
	 */
	public static void clearList(List list, boolean recycle) {
		// Empties a non-null list in place; the recycle flag is not read.
		if (list != null) {
			list.clear();
		}
	}

	/**
	 * 回收Bitmap资源
	 */
	public static void recycleBitmap(Bitmap bitmap, boolean recycle) {
		// Any non-null bitmap is recycled whatever the flag; it must not be drawn afterwards.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
