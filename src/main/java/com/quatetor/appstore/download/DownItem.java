package com.quatetor.appstore.download;

import com.quatetor.appstore.model.AmtApplication;

import java.io.Serializable;

/**
 * 下载项, 以 .cfg 文件序列化保存
 */
public class DownItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private AmtApplication app;
	private String name;
	private String url;//应用的 httpDownUrlNow, 用于识别
	private String downUrl;//下载地址(带 token)
	private String icoUrl;
	private String fileMD5;//即 apkFileName, 也是本地文件名
	private int totalSize;//字节
	private int downSize;//已下载字节
	private int state;//0 等待, 1 下载中, 2 暂停, 3 完成, 4 取消, 6 已安装, 7 出错, 8 网络错误暂停
	private int type;//1 强制更新, 2 手动更新, 3 详情页下载

	public AmtApplication getApp() {
		return app;
	}

	public void setApp(AmtApplication app) {
		this.app = app;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setIcoUrl(String icoUrl) {
		this.icoUrl = icoUrl;
	}

	public String getFileMD5() {
		return fileMD5;
	}

	public void setFileMD5(String fileMD5) {
		this.fileMD5 = fileMD5;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getDownSize() {
		return downSize;
	}

	public void setDownSize(int downSize) {
		this.downSize = downSize;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}
}
