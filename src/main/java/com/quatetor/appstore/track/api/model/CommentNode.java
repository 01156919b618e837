package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报评论应用节点
 */
public class CommentNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("app_id")
	private String appId;//应用id
	@SerializedName("app_name")
	private String appName;//应用名称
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
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
}
