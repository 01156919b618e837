/*
 * Static helpers for file work on device storage: widening permissions with chmod, recursive
 * deletion, saving a Bitmap as JPEG, writing and reading whole text files, and checking free
 * external space in KB. deleteFile runs chrome0777File on each path it recurses into, and
 * deleteFileChildrens reuses deleteFile. Errors are printed or logged and then swallowed, so
 * callers learn of failure only from return values or later file checks.
 */
package com.quatetor.appstore.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

	/**
	 * 对文件（文件夹）开权限
	 * @param filepath
	 */
	public static void openFilePermission(String filepath) {
		chrome0777File(filepath);
	}
	/**
	 * 对文件开0777权限
	 * @param filepath
	 */
	public static void chrome0777File(String filepath) {
			try {
				// waitFor blocks until chmod finishes. The sleep blocks the calling
				// thread for 600 ms on every call.
				Process p = Runtime.getRuntime().exec(new String[] { "chmod", "0777", filepath });
				try {
					p.waitFor();
				} finally {
					// Closing all three pipes and destroying the process in finally releases them
					// even when waitFor is interrupted.
					p.getOutputStream().close();
					p.getInputStream().close();
					p.getErrorStream().close();
					p.destroy();
				}
				Thread.sleep(600);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * 删除文件所有的孩子级
	 * @param filepath  文件的路径
	 */
	public static void deleteFileChildrens(String filepath){
		// Deletes each child through deleteFile but leaves the folder at filepath in place. A
		// missing path or a plain file does nothing.
		File file = new File(filepath);
		if (file != null && file.exists()) {
			if (file != null && file.isDirectory() && file.listFiles().length>0) {
				File[] children = file.listFiles();
				for (int i = 0; i < children.length; i++) {
					// 遍历，并且判断是否再有文件夹
					FileUtil.deleteFile(children[i].getAbsolutePath());
				}
			}
		}
	}
	/**
	 * 删除文件（文件夹）
	 * 
	 * @param filepath
	 *            path/id/
	 */
	public static void deleteFile(String filepath) {
		if(TextUtils.isEmpty(filepath)){
			Log.i("deleteFile", "deleteFile returned by path is empty");
			return;
		}
		File file = new File(filepath);
		if (file == null || !file.exists()) {
			Log.i("deleteFile", "deleteFile returned by file not exist");
			return;
		}
		
		// Permissions are opened before listing and deleting. Recursion happens only for non-empty
		// subfolders, so only those get their own chmod.
		FileUtil.chrome0777File(filepath);
		if (file != null && file.isDirectory()
				&& file.listFiles().length > 0) {
			File[] children = file.listFiles();
			for (int i = 0; i < children.length; i++) {
				// 遍历，并且判断是否再有文件夹
				File subfile = children[i];
				// Non-empty subfolders recurse. Files and empty folders are removed with a single
				// delete call.
				if (subfile.isDirectory() && subfile.listFiles().length > 0) {
					FileUtil.deleteFile(subfile.getAbsolutePath());// 递规的方式删除文件夹
				} else {
					// 不带儿子目录的，可以直接删除
					boolean isSuccess = subfile.delete();
					Log.i("deleteFile", "deleteFile isSuccess1="+isSuccess+"  "+subfile.getPath());
				}
			}
			// Runs after the children are gone, since File.delete returns false for a folder that
			// still has entries.
			boolean isSuccess = file.delete();
			Log.i("deleteFile", "deleteFile isSuccess2="+isSuccess+"  "+file.getPath());
		} else{
			// 不带儿子目录的，可以直接删除
			boolean isSuccess = file.delete();
			Log.i("deleteFile", "deleteFile isSuccess3="+isSuccess+"  "+file.getPath());
		} 
	}
	
	/**
	 * 保存图片Bitmap到本地
	 * @param b
	 * @param imagepath
	 * @return
	 */
	public static File saveImageToFile(Bitmap b,String imagepath){
		int len = imagepath.lastIndexOf("/");
		String temp ="";
		// The parent folder is made only when '/' sits past index 0. For "/sdcard/a/b.jpg" it
		// makes "/sdcard/a", while "b.jpg" (index -1) and "/b.jpg" (index 0) skip it.
		if(len>0){
			temp = imagepath.substring(0, imagepath.lastIndexOf("/"));
			File f = new File(temp);
			//如果目录不存在，创建之。
			if(!f.exists()&&!f.isDirectory()){
				f.mkdirs();
			}
		}
		
		File f = new File(imagepath);
		if(f.exists()){//如果文件存在，删除之。
			f.delete();
		}
		FileOutputStream fos=null;
		try {
			fos = new FileOutputStream(f);
			// Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel. The File
			// is returned even if this step fails.
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return f;
	}

	/**
	 * 往文件中写入字符串数据.
	 * 
	 * @param message
	 * @param file
	 */
	public static File writeStringToFile(String message, File file) {
		// Empty text or a null file returns at once without touching disk.
		if (TextUtils.isEmpty(message) || file == null) {
			LogUtil.e("writeStringToFile returned by  message is null or file is null");
			return file;
		}
		try {
			if (!file.exists())
				file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BufferedWriter writer = null;
		boolean failed = false;
		try {
			// FileWriter without append overwrites any earlier content.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(message);
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				}
			}
		}
		// A failed write or close deletes the file, so no partial content is left for
		// readStringFromFile.
		if (failed) {
			file.delete();
		}
		return file;
	}

	/**
	 * 从文件中读取字符串
	 * 
	 * @param file
	 * @return
	 */
	public static String readStringFromFile(File file) {
		if(!file.exists()){
			LogUtil.e("readStringFromFile returned by file not exit");
			return "";
		}
		
		String str = "";
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			// readLine strips line breaks, so lines are joined with no separator. A file holding
			// the two lines {"a": and 1} reads back as {"a":1}.
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/** 获取外置SD卡的剩余容量大小，单位KB */
	public static long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// The int block size is widened to long, so the product is computed in long. For example,
		// 4096-byte blocks × 250000 free = 1,024,000,000 bytes, returned as 1,000,000 KB.
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		return (freeBlocks * blockSize) / 1024;
	}

	/** 判断剩余空间是否足够下载，剩余空间需比所需大小多出10MB才返回true */
	public static boolean isAvailabeDownload(long needSizeKB) {
		long freeSize = getSDFreeSize();
		Log.i("DownTask", "isAvailabeDownload freeSize="+freeSize+"  needSizeKB="+needSizeKB);
		// 10 * 1024 KB is a 10 MB margin, and the comparison is strict. Needing 50000 KB returns
		// true only when more than 60240 KB is free.
		return freeSize > (needSizeKB + 10 * 1024);
	}
}
