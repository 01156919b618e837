/*
 * Stores JSON text as named files under one fixed folder on external storage and reads it back, so
 * screens can show cached data. Writes and reads go through FileUtil, and a missing file reads
 * back as an empty string.
 */
package com.quatetor.appstore.utils;

import android.os.Environment;

import java.io.File;

/**
 * json文件缓存,存储json文件
 *
 */
public class FileCacheUtil {
	/**
	 * Evaluated once at class load and ends with a separator, so file names are appended directly.
	 */
	public static final String cacheBasePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()+File.separator+"amt"+File.separator+"appstore"+File.separator+"cache"+ File.separator+"datas"+File.separator;

	/**首页数据*/
	public static final String FILE_HOMEPAGE = "homepage.json";

	/**关于厂商的数据*/
	public static final String FILE_ABOUT = "aboutfirm.json";

	/**
	 * 写json文字到指定文件名
	 * @param jsontext
	 * @param fileName
	 */
	public static void writeStringToFile(String jsontext, String fileName) {
		String path = cacheBasePath + fileName;
		LogUtil.d("writeStringToFile fileName="+fileName+" path="+path);
		//创建不存在的目录
		File parentfile = new File(cacheBasePath);
		// The folder must exist first, because FileUtil.writeStringToFile only creates the file
		// itself, not missing parent directories.
		if(!parentfile.exists()){
			parentfile.mkdirs();
		}
		//创建文件类
		
		File file = new File(path);
		//写数据
		file = FileUtil.writeStringToFile(jsontext, file);
		// A failed write deletes the file, so false here means no file was left behind.
		LogUtil.d("sdcard", "writeStringToFile写入成功?="+file.exists());
	}
	
	/**
	 * 读取指定缓存的json
	 * @param fileName
	 * @return 读出json
	 */
	public static String readStringFromJson(String fileName) {
		//先创建文件名称
		String path = cacheBasePath + fileName;
		LogUtil.d("readStringFromJson fileName="+fileName+" path="+path);
		File file = new File(path);
		String json = "";
		
		if(file.exists()){
			//读数据
			json = FileUtil.readStringFromFile(file);
			LogUtil.d("sdcard", "readStringFromJson json="+json);
		}
		return json;
	}

	/**
	 * 获取外存公共下载目录
	 *
	 * @return 外存根目录/amt/appstore/cache/download/
	 */
	public static String getDownloadPath() {
		// Built fresh on each call, beside the datas folder under the same cache root. Nothing
		// here creates the directory.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + File.separator+"amt"+File.separator+"appstore"+File.separator+"cache"+ File.separator + "download" + File.separator;
		return path;
	}
}
