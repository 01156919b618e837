package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 开机广告
 */
public class Advertisement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String advertKey;//广告唯一标识, 也是本地文件名
	private String httpDownUrlNow;//广告文件下载地址
	private int fileType;//1 图片, 其它为视频
	private String offlineTime;//下线时间 yyyy-MM-dd HH:mm:ss

	public String getAdvertKey() {
		return advertKey;
	}

	public String getHttpDownUrlNow() {
		return httpDownUrlNow;
	}

	public int getFileType() {
		return fileType;
	}

	public String getOfflineTime() {
		return offlineTime;
	}

	@Override
	public String toString() {
		return "Advertisement [advertKey=" + advertKey + ", httpDownUrlNow=" + httpDownUrlNow + ", fileType=" + fileType + ", offlineTime=" + offlineTime + "]";
	}
}
