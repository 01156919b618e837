package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 公司信息(关于我们)
 */
public class AboutFirm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;//公司简介
	private String email;
	private String phoneNumber;
	private String httpIcoUrl;//公司图标
	private String httpQRcodeUrl;//二维码图片

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getHttpIcoUrl() {
		return httpIcoUrl;
	}

	public String getHttpQRcodeUrl() {
		return httpQRcodeUrl;
	}

	@Override
	public String toString() {
		return "AboutFirm [description=" + description + ", email=" + email + ", phoneNumber=" + phoneNumber + ", httpIcoUrl=" + httpIcoUrl + ", httpQRcodeUrl=" + httpQRcodeUrl + "]";
	}
}
