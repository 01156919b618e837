package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应用商店中的应用
 */
public class AmtApplication implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String packageName;
	private String version;//版本名
	private int versionCode;
	private String oldVersion;//已安装的版本名
	private int forcedUpdates;//1 强制更新
	private String apkFileName;//md5_文件名
	private int apkSize;//单位 KB
	private String appDownLoadUrl;
	private String httpDownUrlNow;
	private String httpIco;
	private AppStatistics appStatistics;
	private int aveccore;//评分 0..10
	private String createDate;//yyyy-MM-dd HH:mm:ss
	private String desp;//简介
	private String developer;
	private String language;
	private List<ScreenImages> images;//截图
	private List<OperationType> operationType;//操作方式
	private int terminalType;//2 手机应用

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setOldVersion(String oldVersion) {
		this.oldVersion = oldVersion;
	}

	public int getForcedUpdates() {
		return forcedUpdates;
	}

	public String getApkFileName() {
		return apkFileName;
	}

	public int getApkSize() {
		return apkSize;
	}

	public String getAppDownLoadUrl() {
		return appDownLoadUrl;
	}

	public String getHttpDownUrlNow() {
		return httpDownUrlNow;
	}

	public String getHttpIco() {
		return httpIco;
	}

	public AppStatistics getAppStatistics() {
		return appStatistics;
	}

	public int getAveccore() {
		return aveccore;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getDesp() {
		return desp;
	}

	public String getDeveloper() {
		return developer;
	}

	public String getLanguage() {
		return language;
	}

	public List<ScreenImages> getImages() {
		return images;
	}

	public List<OperationType> getOperationType() {
		return operationType;
	}

	public int getTerminalType() {
		return terminalType;
	}
}
