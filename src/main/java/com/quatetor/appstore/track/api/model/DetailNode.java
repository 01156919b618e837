package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报进入应用详情节点
 */
public class DetailNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("app_id")
	private String appId;//应用id
	@SerializedName("app_name")
	private String appName;//应用名称
	@SerializedName("app_pkg")
	private String appPkg;//应用包名
	@SerializedName("app_ver")
	private String appVer;//应用版本
	@SerializedName("app_lan")
	private String appLan;//应用语言
	@SerializedName("category_id")
	private String categoryId;//一级分类id
	@SerializedName("category_name")
	private String categoryName;//一级分类名称
	@SerializedName("sub_category_id")
	private String subCategoryId;//二级分类id
	@SerializedName("sub_category_name")
	private String subCategoryName;//二级分类名称
	@SerializedName("app_operate")
	private int appOperate;//操作类型
	@SerializedName("app_download")
	private boolean appDownload;//是否下载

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
	public String getAppPkg() {
		return appPkg;
	}
	public void setAppPkg(String appPkg) {
		this.appPkg = appPkg;
	}
	public String getAppVer() {
		return appVer;
	}
	public void setAppVer(String appVer) {
		this.appVer = appVer;
	}
	public String getAppLan() {
		return appLan;
	}
	public void setAppLan(String appLan) {
		this.appLan = appLan;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getSubCategoryId() {
		return subCategoryId;
	}
	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}
	public String getSubCategoryName() {
		return subCategoryName;
	}
	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}
	public int getAppOperate() {
		return appOperate;
	}
	public void setAppOperate(int appOperate) {
		this.appOperate = appOperate;
	}
	public boolean isAppDownload() {
		return appDownload;
	}
	public void setAppDownload(boolean appDownload) {
		this.appDownload = appDownload;
	}
}
