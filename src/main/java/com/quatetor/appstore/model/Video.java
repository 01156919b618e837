package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 应用视频
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	private String printscreenUrl;//视频截图地址

	public String getPrintscreenUrl() {
		return printscreenUrl;
	}
}
