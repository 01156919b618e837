package com.quatetor.paysdk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

	private static final String TAG = "com.quatetor.paysdk";

	/**
	 * 生成二维码图片 (black on white, width x height px). A logo, if given, is drawn in the centre at a
	 * fifth of the width. Empty content or a size below 1 gives null.
	 */
	public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
		if (TextUtils.isEmpty(content) || width < 1 || height < 1) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null) {
				int size = width / 5;
				int left = (width - size) / 2;
				int top = (height - size) / 2;
				new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
			}
			return bitmap;
		} catch (WriterException e) {
			Log.e(TAG, "createQRImage", e);
			return null;
		}
	}

}
