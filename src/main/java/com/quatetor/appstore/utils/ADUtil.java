/*
 * Keeps one startup advert image cached in an ads folder on external storage. getAD asks the
 * server for the advert list, uses only its first item, and compares that item's key with the JSON
 * descriptor ad.txt saved by writeAdToLocal. downloadAd fetches the image, saves it under a file
 * named by the key, deletes the old key's file and then rewrites the descriptor. getBitmap later
 * decodes the file that the descriptor's key names. Every file name goes through adFile, which
 * keeps names inside the ads folder, and deleteAds clears the folder when the server returns
 * nothing usable.
 */
package com.quatetor.appstore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quatetor.appstore.logic.IHttpCallback;
import com.quatetor.appstore.model.Advertisement;
import com.quatetor.appstore.model.ReturnJson;
import com.quatetor.appstore.track.api.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 首页开机广告工具类
 */
public class ADUtil {
	private static final String TAG = "adutil";
	private static final boolean isTag = true;
	//广告文件夹
	public static final String path = Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator +
			"amt" + File.separator + "appstore" + File.separator + "ads" + File.separator;
	//标记广告获取是否成功
	public static boolean isSuncess =true;
	/**
	 * 获取广告文件
	 */
	public static RequestHandle getAD(){
		// Only the success path acts; onFailed and onError are empty, so a network or server
		// failure leaves the cached descriptor and image as they are.
		IHttpCallback<JSONObject> httpCallback = new IHttpCallback<JSONObject>() {

			@Override
			public void onSuccess(JSONObject response) {
				Gson gson = new Gson();
				Type fromJson = new TypeToken<ReturnJson<Advertisement>>(){}.getType();
				// The TypeToken keeps the generic Advertisement argument of ReturnJson, which Gson
				// would lose with a plain class literal.
				ReturnJson<Advertisement> advertisement = gson.fromJson(response.toString(), fromJson);
				//判断返回的广告列表是否为空
				if(advertisement == null
						||advertisement.getContent() == null ||
						advertisement.getContent().getItems() == null || advertisement.getContent().getItems().size() == 0
						){
					// A missing or empty item list deletes the cached files, so getLocalAd and
					// getBitmap then return null.
					LogUtil.d("getAD delete ad ");
					deleteAds();
					return;
				}
				//判断广告的消息
				Advertisement ad = advertisement.getContent().getItems().get(0);

				// Only the first item is used, and without a key there is no file name, so the
				// cache is cleared.
				if(ad==null||ad.getAdvertKey()==null) {
					LogUtil.d("getAD delete ad  by ad is null ");
					deleteAds();
					return;
				}
				//判断返回数据是否还是错误数据
				String errorMD5AD = SharedPreferencesUtils.getString("shared_error_admd5");
				if(!TextUtils.isEmpty(errorMD5AD)&&ad.getAdvertKey().equals(errorMD5AD)){
					LogUtil.d("getAD delete ad  by error errorMD5AD="+errorMD5AD);
					deleteAds();

					return;
				}
				LogUtil.d("getAD ad=="+ad.toString());
				//判断是否有下载过广告，没有下载过就进行下载，判断是否和本地的name是否一样，不一样就删除，进行下载，
				Advertisement localAdvertisement = getLocalAd();
				//判断本地是否有AD缓存
				if(localAdvertisement == null){
					//存储ad到本地
					writeAdToLocal(gson.toJson(ad));
					//下载图片
					downloadAd(ad,null);
					// With no descriptor, ad.txt is written before the image arrives and no old
					// key is passed. If the download then fails, the next call finds equal keys
					// but no file, and downloads again.
					return;
				}

				//判断广告素材是否存在，不存在就下载
				if(!getPicOrVideo(ad)) {
					//src_key一样时重新下载素材
					if(localAdvertisement.getAdvertKey().equals(ad.getAdvertKey())) {
						// Same key but missing file: download again with no old key, because
						// deleting the old key's file would remove the image just saved under that
						// same name.
						downloadAd(ad,null);
					}
				}
				//判断src_key是否一样，不一样就下载新的，并删除旧的AD
				if(!localAdvertisement.getAdvertKey().equals(ad.getAdvertKey())) {
					// The keys differ, so the old ad is passed and its file is removed only after
					// the new image is saved. For example, with local key A and new key B, where
					// file B does not exist yet, the check above does nothing because A is not B,
					// and only this branch downloads.
					Log.i(TAG, "getAD admd5不相同,本地的md5是"+localAdvertisement.getAdvertKey()+"    新的md5值是"+ad.getAdvertKey());
					//下载新的
					downloadAd(ad,localAdvertisement);
				}

			}


			@Override
			public void onFailed(int httpCode, Throwable error, String content) {
			}

			@Override
			public void onError(int statusCode) {

			}

		};
		return ServerUtil.getAdvert(httpCallback);

	}
	/**
	 * 删除ads文件夹下面的文件
	 */
	public static void deleteAds(){
		//如果存在ads文件夹里面就把所有文件删除以及，ad.txt也删除了
		File file = new File(path);
		// Only direct children are deleted, ad.txt included; the folder itself stays for
		// writeAdToLocal to reuse.
		if(file.exists()){
			File[] childFile = file.listFiles();
			for (File f : childFile) {
				f.delete();
			}
			Log.i(TAG, "ad deleteAds 删除文件成功");
		}
	}
	/*
		 * 获取本地数据
		 */
	public static Advertisement getLocalAd(){
		// No descriptor means nothing is cached, and callers treat the null result as no ad.
		File file = new File(path + "ad.txt");
		//判断是否存在描述文件
		if (!file.exists()) {
			return null;
		}
		// Lines are joined without separators, which is enough for the JSON written by
		// writeAdToLocal; after a read error, whatever was read is still handed to Gson.
		StringBuffer sb = new StringBuffer();
		BufferedReader reader =null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String data = null;
			while (null !=(data = reader.readLine())) {
				sb.append(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Gson gson = new Gson();
		Advertisement ad = gson.fromJson(sb.toString(), Advertisement.class);
		return ad;
	}
	/**
	 * 判断是否存在图片或视频
	 */
	public static boolean getPicOrVideo(Advertisement ad){
		//AdvertKey
		File file = adFile(ad.getAdvertKey());
		// False both when the file is missing and when adFile rejects the key.
		return file != null && file.exists();
	}
	/**
	 * 获取广告文件夹下的素材文件，不在广告文件夹内时返回null
	 */
	private static File adFile(String name){
		// Canonical paths resolve any ".." parts: a key such as "../x" resolves beside the ads
		// folder, fails the prefix test and gives null. The trailing separator on basePath keeps a
		// sibling folder whose name only starts with "ads" from passing.
		File file = new File(path + name);
		try {
			String basePath = new File(path).getCanonicalPath() + File.separator;
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If canonical paths cannot be computed, the name is rejected.
			return null;
		}
		return file;
	}
	/**
	 * 存储ad到本地
	 */
	private static void writeAdToLocal(String ad){
		File dir = new File(path);
		//如果文件夹不存在就创建文件夹
		if (!dir.exists()) {
			// The folder has to exist before ad.txt can be created inside it.
			dir.mkdirs();
		}
		File file = new File(path + "ad.txt");
		//检查文件是否存在，不存在就创建
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		//存储文件到本地
		BufferedWriter writer =null;
		boolean failed = false;
		try {
			// FileWriter without append replaces the whole previous descriptor.
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(ad);
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}finally{
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				}
			}
		}
		// A failed write or close deletes ad.txt, so no partial JSON is left for getLocalAd to
		// parse.
		if (failed) {
			file.delete();
		}
	}
	/**
	 * 下载最新的广告
	 * @param newAd 新广告
	 * @param localAdvertisement 本地广告
	 */
	private static void downloadAd(final Advertisement newAd, Advertisement localAdvertisement){

		final String newUrl = newAd.getHttpDownUrlNow();
		final String newMd5 = newAd.getAdvertKey();
		//本地的md5字符串
		String localMd5 = null;
		if(localAdvertisement!=null) {
			localMd5 = localAdvertisement.getAdvertKey();
		}
		// The listener needs effectively final copies. local stays null on a first download or a
		// same-key download, so no old file is deleted in those cases.
		final String local = localMd5;
		// The image is decoded only to be written to a file, so UIL's memory and disk caches are
		// off, and IN_SAMPLE_INT lets UIL subsample the decode toward the 1920x1080 target.
		LogUtil.d("downloadAD newUrl="+newUrl);
		//设置图片的显示，这个图片不用缓存到内存和SD卡
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new SimpleBitmapDisplayer())
				.cacheOnDisk(false)
				.cacheInMemory(false)
				.build();
		// 请求图片的大小
		ImageSize imageSize =new ImageSize(1920,1080);
		//通过UIL加载图片
		ImageLoader.getInstance().loadImage(newUrl, imageSize, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				//开始请求，
				LogUtil.d("downloadAD onLoadingStarted");
			}

			// A failed or cancelled load changes neither the descriptor nor the files, so an
			// existing ad keeps being used.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				//下载失败
				LogUtil.d("downloadAD onLoadingFailed");

			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				//下载成功
				LogUtil.d("downloadAD onLoadingComplete "+bitmap.getWidth());
				// The new file is named by the new key; if that name is rejected, the bitmap is
				// recycled and nothing on disk changes.
				File imageFile = adFile(newMd5);
				if(imageFile == null) {
					ImageCompressUtil.recycleBitmap(bitmap);
					return;
				}
				String imagepath = imageFile.getPath();
				//图片压缩
				Bitmap bitmap2 = ImageCompressUtil.compressByQuality(bitmap, 1024);
				//存储图片
				FileUtil.saveImageToFile(bitmap2, imagepath);
				//释放bitmap
				ImageCompressUtil.recycleBitmap(bitmap);
				ImageCompressUtil.recycleBitmap(bitmap2);
				// The old key's file is deleted only after the new image has been written.
				if(local != null) {
					File localFile = adFile(local);
					//删除本地旧的下载好的素材
					if(localFile != null && localFile.exists()){
						localFile.delete();
					}
				}


				// The descriptor is rewritten last, so until this point ad.txt still names the
				// previous ad.
				Gson gson = new Gson();
				writeAdToLocal(gson.toJson(newAd));

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

				LogUtil.d("downloadAD onLoadingCancelled");

			}
		});
	}
	/**
	 * 获取广告的图片
	 */
	public static Bitmap getBitmap(){
		// Returns null when there is no descriptor, when adFile rejects the key, or when the file
		// is missing; otherwise it decodes the file without sampling options.
		Bitmap imageBitmap = null;
		Advertisement localAd2 = getLocalAd();
		//获得本地广告对象成功，就去判断广告类型
		if(localAd2 != null){
			if(localAd2.getFileType() == 1){

			}
			//获得路径
			File file = adFile(localAd2.getAdvertKey());
			if(file != null && file.exists()) {
				imageBitmap = BitmapFactory.decodeFile(file.getPath());
			}
		}

		return imageBitmap;
	}
}
