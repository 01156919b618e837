/*
 * Adds an application's ID, name, package name and an integer operation type to the shared page
 * and action fields, to report one operation on one app. Gson still writes the private fields
 * under their app_ keys, and appOperate is 0 until it is set.
 */
package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 应用操作的数据节点信息
 */
public class DownloadNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("app_id")
	private String appId;//应用id
	@SerializedName("app_name")
	private String appName;//应用名称
	@SerializedName("app_operate")
	private int appOperate;//操作类型
	@SerializedName("app_pkg")
	private String appPkg;//应用包名
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getAppOperate() {
		return appOperate;
	}
	public void setAppOperate(int appOperate) {
		this.appOperate = appOperate;
	}
	public String getAppPkg() {
		return appPkg;
	}
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
}
