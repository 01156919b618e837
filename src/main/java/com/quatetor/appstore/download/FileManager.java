package com.quatetor.appstore.download;

import android.text.TextUtils;

import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件管理: 下载项(.cfg)的保存与读取, 文件删除, MD5 校验
 */
public class FileManager {

	/**
	 * 用户下载目录, 即 FileCacheUtil.getDownloadPath() 去掉末尾的分隔符
	 */
	public static final String FILEPATH = trimSeparator(FileCacheUtil.getDownloadPath());

	/**
	 * 强制更新的下载目录, 与 FILEPATH 同级
	 */
	public static final String FORCEDPATH = new File(FILEPATH).getParent() + File.separator + "forced";

	private static String trimSeparator(String path) {
		return path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
	}

	/**
	 * 把下载项序列化到 path, 目录不存在时创建
	 */
	public static void outputFile(String path, DownItem item) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(item);
		} catch (IOException e) {
			LogUtil.e("FileManager outputFile " + path + " " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * 读取目录下所有以 suffix 结尾的下载项; 没有时返回空列表
	 */
	public static List<DownItem> inputFile(String dir, String suffix) {
		List<DownItem> list = new ArrayList<DownItem>();
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return list;
		}
		for (File file : files) {
			if (!file.isFile() || !file.getName().endsWith(suffix)) {
				continue;
			}
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(file));
				Object obj = in.readObject();
				if (obj instanceof DownItem) {
					list.add((DownItem) obj);
				}
			} catch (Exception e) {
				LogUtil.e("FileManager inputFile " + file.getPath() + " " + e);
			} finally {
				close(in);
			}
		}
		return list;
	}

	/**
	 * 删除一个文件, 不存在时不处理
	 */
	public static void deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.isFile()) {
			LogUtil.d("FileManager deleteFile " + path + " " + file.delete());
		}
	}

	/**
	 * 删除目录下所有以 suffix 结尾的文件
	 */
	public static void deleteFile(String dir, String suffix) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(suffix)) {
				file.delete();
			}
		}
	}

	/**
	 * 文件的 MD5 是否等于 md5 (十六进制, 不区分大小写); 文件不存在时为 false
	 */
	public static boolean checkFileStream(String filePath, String md5) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5)) {
			return false;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return false;
		}
		String fileMd5 = getFileMD5(file);
		LogUtil.d("FileManager checkFileStream " + filePath + " md5=" + md5 + " fileMd5=" + fileMd5);
		return md5.equalsIgnoreCase(fileMd5);
	}

	/**
	 * 校验 dir 下名为 item.getFileMD5() 的文件, 期望值为文件名中第一个 "_" 之前的部分
	 */
	public static boolean checkFileStream(String dir, DownItem item) {
		String fileName = item.getFileMD5();
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		return checkFileStream(dir + File.separator + fileName, fileName.split("_")[0]);
	}

	private static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			LogUtil.e("FileManager getFileMD5 " + e);
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("FileManager getFileMD5 " + e);
		} finally {
			close(in);
		}
		return null;
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
