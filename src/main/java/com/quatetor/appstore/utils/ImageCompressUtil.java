package com.quatetor.appstore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageCompressUtil {

	/**
	 * 按尺寸压缩: 缩放到 width x height, 原图不回收
	 */
	public static Bitmap compressBySize(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/**
	 * 按质量压缩: 以 JPEG 逐步降低质量(每次 10), 直到不大于 maxKB 或质量到 10, 返回解码后的新图
	 */
	public static Bitmap compressByQuality(Bitmap src, int maxKB) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > maxKB && quality > 10) {
			quality -= 10;
			baos.reset();
			src.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		LogUtil.d("compressByQuality quality=" + quality + " size=" + data.length);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 回收图片, null 或已回收的图片不处理
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
