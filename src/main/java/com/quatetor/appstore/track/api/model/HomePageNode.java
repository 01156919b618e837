package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报访问首页节点
 */
public class HomePageNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("app_name")
	private String appName;//应用名称
	@SerializedName("app_ver")
	private String appVer;//应用版本
	@SerializedName("app_pkg")
	private String appPkg;//应用包名
	@SerializedName("position_id")
	private String positionId;//推荐位id
	@SerializedName("position_name")
	private String positionName;//推荐位名称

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
	public String getPositionId() {
		return positionId;
	}
	public void setPositionId(String positionId) {
		this.positionId = positionId;
	}
	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
}
