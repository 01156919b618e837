package com.quatetor.appstore.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quatetor.appstore.MyApplication;
import com.quatetor.appstore.R;
import com.quatetor.appstore.cache.DataCenter;
import com.quatetor.appstore.model.DevInfo;
import com.quatetor.appstore.track.api.Utils;
import com.quatetor.appstore.utils.LogUtil;
import com.quatetor.appstore.utils.SystemUtil;

/**
 * 设备信息。The set-top box's own values (DevInfo from the "devinfo_data" service) come first;
 * without them the system's values are shown.
 */
public class AboutAndroidActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_android);
		initData();
	}

	private void initData() {
		DataCenter dataCenter = DataCenter.getInstance();
		DevInfo devInfo = dataCenter.getmDevInfo();
		String model = Build.MODEL;
		String mac = dataCenter.getMac();
		String ip = Utils.getLocalIp();
		String sn = null;
		if (devInfo != null) {
			LogUtil.d("AboutAndroidActivity devInfo=" + devInfo.toString());
			model = firstOf(devInfo.getModel(), model);
			mac = firstOf(devInfo.getMac(), mac);
			ip = firstOf(devInfo.getIp(), ip);
			sn = devInfo.getSn();
		}
		setRow(R.id.tv_device_model, "设备型号：", model);
		setRow(R.id.tv_device_system, "系统版本：", "Android " + Build.VERSION.RELEASE);
		setRow(R.id.tv_device_mac, "MAC地址：", mac);
		setRow(R.id.tv_device_ip, "IP地址：", ip);
		setRow(R.id.tv_device_sn, "序列号：", sn);
		setRow(R.id.tv_device_stbid, "机顶盒ID：", dataCenter.getStpId());
		setRow(R.id.tv_device_account, "IPTV账号：", dataCenter.getAccountIPTV());
		setRow(R.id.tv_device_appversion, "应用版本：", getAppVersion());
	}

	private void setRow(int id, String label, String value) {
		TextView row = (TextView) findViewById(id);
		row.setText(label + (TextUtils.isEmpty(value) ? "未知" : value));
	}

	private String firstOf(String first, String second) {
		return TextUtils.isEmpty(first) ? second : first;
	}

	private String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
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
		MyApplication.getApp().removeActivityByName(
				AboutAndroidActivity.this.getClass().getSimpleName(), true);
		SystemUtil.GC();
		LogUtil.d(AboutAndroidActivity.this.getClass().getSimpleName()
				+ " clearMemorry over " + SystemUtil.getFreeMemorry());
	}
}
