package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报原生应用分发节点
 */
public class NativeAppNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("app_name")
	private String appName;//应用名称
	@SerializedName("app_ver")
	private String appVer;//应用版本
	@SerializedName("app_pkg")
	private String appPkg;//应用包名
	@SerializedName("app_operate")
	private int appOperate;//操作类型

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppVer() {
		return appVer;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getAppPkg() {
		return appPkg;
	}
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
	public int getAppOperate() {
		return appOperate;
	}
	public void setAppOperate(int appOperate) {
		this.appOperate = appOperate;
	}
}
