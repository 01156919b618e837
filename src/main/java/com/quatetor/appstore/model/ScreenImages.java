package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 应用截图
 */
public class ScreenImages implements Serializable {

	private static final long serialVersionUID = 1L;

	private String httpUrl;//截图地址

	public String getHttpUrl() {
		return httpUrl;
	}
}
