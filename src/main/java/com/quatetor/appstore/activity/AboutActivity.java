/*
 * Shows company information: a description, email, phone, a logo and a QR code image. The data
 * comes from DataCenter when present and is then written to aboutfirm.json. Otherwise the last
 * cached JSON is read back, and if that also yields nothing, the screen stays unfilled. On destroy
 * the activity removes itself from MyApplication's tracked list and asks for a GC.
 */
package com.quatetor.appstore.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.AboutFirm;
import com.quatetor.appstore.track.api.L;
import com.quatetor.appstore.utils.FileCacheUtil;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SystemUtil;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quatetor.appstore.widgets.JustifyTextView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class AboutActivity extends BaseActivity{
	private Gson gson;
	private AboutFirm aboutFirm;
	private JustifyTextView tv_content;
	private ImageView logo;
	private TextView email,phone;
	private ImageView qrCodeLogo;
	private ImageView back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		aboutFirm = DataCenter.getInstance().getAboutFirm();
		tv_content = (JustifyTextView) findViewById(R.id.tv_cotent);
		logo = (ImageView) findViewById(R.id.logo);
		email = (TextView) findViewById(R.id.email);
		phone = (TextView) findViewById(R.id.phone);
		qrCodeLogo = (ImageView) findViewById(R.id.qrcode);
		back = (ImageView)findViewById(R.id.iv_back);
		gson = new Gson();
		// This is the fallback when DataCenter holds nothing. Gson returns null for null or empty
		// JSON, which leads to the early return before any view is filled.
		if (aboutFirm == null) {
			String json = FileCacheUtil.readStringFromJson("aboutfirm.json");
			aboutFirm = gson.fromJson(json, AboutFirm.class);
			if (aboutFirm == null) {
				return;
			}
		}else {
			// Refreshes the cache so the fallback above has the latest data on a later launch.
			FileCacheUtil.writeStringToFile(gson.toJson(aboutFirm), "aboutfirm.json");
		}
		L.d("aboutFirm==="+aboutFirm.toString());
		tv_content.setText(aboutFirm.getDescription().trim());
		email.setText("邮箱："+ aboutFirm.getEmail());
		phone.setText("电话："+ aboutFirm.getPhoneNumber());
		
		// Both images share these options. The bundled QR drawable shows while loading and on
		// failure, and corners are rounded with a radius taken from dimension m20.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.img_amtqrcode)
		.showImageOnLoading(R.drawable.img_amtqrcode)
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer((int) getResources().getDimension(R.dimen.m20)))
		.build();
		ImageLoader.getInstance().displayImage(aboutFirm.getHttpIcoUrl(), logo, options);
		ImageLoader.getInstance().displayImage(aboutFirm.getHttpQRcodeUrl(), qrCodeLogo, options);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clearMemorry();
	}
	/**
	 * 清除内存
	 */
	private void clearMemorry() {
		// Removes this activity's entry from the tracked list, matched by its simple class name.
		MyApplication.getApp().removeActivityByName(
				AboutActivity.this.getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(AboutActivity.this.getClass().getSimpleName()
				+ " clearMemorry over " + SystemUtil.getFreeMemorry());
	}
}
