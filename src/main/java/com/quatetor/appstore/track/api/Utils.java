package com.quatetor.appstore.track.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quatetor.appstore.download.ActivityLog;
import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.HttpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * 行为上报用到的设备信息和本地文件
 */
public class Utils {
	/**
	 * 未能上报的行为数据保存在这个文件
	 */
	private static final String TRACK_FILE = "track.json";

	public static String getTrackPath() {
		return FileCacheUtil.cacheBasePath + TRACK_FILE;
	}

	/**
	 * 同 getTrackPath, 并创建所在目录
	 */
	public static String getTrackPathForMake() {
		File dir = new File(FileCacheUtil.cacheBasePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return getTrackPath();
	}

	public static String readFile(String path) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new FileReader(path));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	public static boolean checkNet(Context context) {
		return HttpUtil.isNetConnected(context);
	}

	/**
	 * timestamp (毫秒数文本) 是否是今天; 空或无法解析时为 false
	 */
	public static boolean isSameDay(String timestamp) {
		if (TextUtils.isEmpty(timestamp)) {
			return false;
		}
		long time;
		try {
			time = Long.parseLong(timestamp.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * CPU 型号, 取 /proc/cpuinfo 中的 Hardware, 没有时取 model name 或 Processor
	 */
	public static String getCpuName() {
		String hardware = null;
		String model = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int i = line.indexOf(':');
					if (i < 0) {
						continue;
					}
					String key = line.substring(0, i).trim();
					String value = line.substring(i + 1).trim();
					if (hardware == null && key.equals("Hardware")) {
						hardware = value;
					} else if (model == null && (key.equals("model name") || key.equals("Processor"))) {
						model = value;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hardware != null ? hardware : (model != null ? model : "");
	}

	/**
	 * 内存总大小(字节), 取 /proc/meminfo 的 MemTotal
	 */
	public static long getTotalMemorySize() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						String kb = line.substring("MemTotal:".length()).replace("kB", "").trim();
						return Long.parseLong(kb) * 1024;
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 外存总大小(字节), 未挂载时为 0
	 */
	public static long getTotalExternalMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	/**
	 * 格式化大小, 如 "1.5G"; isShort 为 false 时保留两位小数并带 "B", 如 "1.50GB"
	 */
	public static String formatFileSize(long size, boolean isShort) {
		String[] units = {"B", "K", "M", "G", "T"};
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		if (isShort) {
			return String.format(Locale.US, "%.1f%s", value, units[unit]);
		}
		return String.format(Locale.US, "%.2f%s", value, unit == 0 ? "B" : units[unit] + "B");
	}

	/**
	 * 第一个非回环的 IPv4 地址, 没有时为 ""
	 */
	public static String getLocalIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 当前 wifi 连接的 IP 地址, 如 "192.168.1.5"; 未连接时为 "0.0.0.0"
	 */
	public static String getWIFILocalIpAdress(Context context) {
		WifiInfo info = getWifiInfo(context);
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * 当前连接的 wifi 名称 (去掉引号), 未连接时为 ""
	 */
	public static String getWifiName() {
		WifiInfo info = getWifiInfo(ActivityLog.context);
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return "";
		}
		return info.getSSID().replace("\"", "");
	}

	private static WifiInfo getWifiInfo(Context context) {
		if (context == null) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager == null ? null : wifiManager.getConnectionInfo();
	}
}
