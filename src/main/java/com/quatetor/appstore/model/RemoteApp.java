package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 手机遥控应用
 */
public class RemoteApp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appDownUrl;//手机遥控应用下载地址

	public String getAppDownUrl() {
		return appDownUrl;
	}
}
