/*
 * Builds Universal Image Loader DisplayImageOptions presets for the app's image views, reached
 * through one shared instance. Every preset downsamples by a power of two (IN_SAMPLE_INT). They
 * differ only in placeholder drawables, caching flags, and whether corners are drawn square or
 * rounded.
 */
package com.quatetor.appstore.utils;

import android.content.Context;

import com.quatetor.appstore.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class DisplayImageOptionUtil {

	/**
	 * Created eagerly when the class loads. The class has no other fields, so the shared instance
	 * carries no state between calls.
	 */
	private static DisplayImageOptionUtil myDisplayImageOptionUtil = new DisplayImageOptionUtil();

	private DisplayImageOptionUtil() {

	}

	public static DisplayImageOptionUtil getInstance() {
		return myDisplayImageOptionUtil;
	}

	public DisplayImageOptions getOptions(boolean cacheMemory, boolean cacheDisk) {
		// Shows bg_item_default both while loading and after a failed load, so the view never sits
		// empty. Memory caching follows cacheMemory.
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer())
				.showImageOnFail(R.drawable.bg_item_default).showImageOnLoading(R.drawable.bg_item_default).cacheOnDisk(true).cacheInMemory(cacheMemory).build();
		return options;
	}
	
	/**
	 * 创建不缓存到内存的显示图像的选项，其他同getOptions()
	 * 
	 * @return
	 */
	public DisplayImageOptions getNoCacheOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer())
				.showImageOnFail(R.drawable.bg_item_default).showImageOnLoading(R.drawable.bg_item_default).cacheOnDisk(true).cacheInMemory(false).build();
		return options;
	}

	/**
	 * 图片无默认加载地址
	 * 
	 * @param cacheOnMemory
	 * @param cacheOnDisk
	 * @return
	 */
	public DisplayImageOptions getOptionsWithOutDefault(boolean cacheOnMemory, boolean cacheOnDisk) {
		// No placeholder or failure image is set, so the target keeps whatever it showed until a
		// bitmap arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new SimpleBitmapDisplayer())
				.cacheInMemory(cacheOnMemory).cacheOnDisk(true).build();
		return options;
	}
	
	/**
	 * 圆角图片
	 * @param cacheOnMemory
	 * @param cacheOnDisk
	 * @param context
	 * @return
	 */
	public DisplayImageOptions getNormalRoundOptions(boolean cacheOnMemory,
			boolean cacheOnDisk,Context context) {
		// The corner radius comes from the m15 dimension in pixels, so it scales with screen
		// density. The cast truncates the value, e.g. 15.6 px becomes 15.
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(cacheOnDisk).cacheInMemory(cacheOnMemory).displayer(new RoundedBitmapDisplayer((int)context.getResources().getDimension(R.dimen.m15))).build();
		return options;

	}

	/**
	 * 圆角图片，指定圆角大小
	 * @param cacheOnMemory
	 * @param cacheOnDisk
	 * @param roundSize 圆角大小
	 * @return
	 */
	public DisplayImageOptions getRoundOptions(boolean cacheOnMemory,
			boolean cacheOnDisk,int roundSize) {
		// roundSize goes straight to RoundedBitmapDisplayer as a corner radius in pixels, with no
		// density conversion.
		DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(cacheOnMemory).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(roundSize)).build();
		return options;
	}
}
