package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 推荐位
 */
public class RecommendLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int number;//推荐位序号, 从1开始
	private int contentType;//1 栏目, 2 职能, 3 应用, 5 网页
	private String httpImageUrl;
	private String webOrPackage;//网页地址
	private Object content;//按 contentType 解析为 Column/Fun/AmtApplication

	public int getNumber() {
		return number;
	}

	public int getContentType() {
		return contentType;
	}

	public String getHttpImageUrl() {
		return httpImageUrl;
	}

	public String getWebOrPackage() {
		return webOrPackage;
	}

	public Object getContent() {
		return content;
	}
}
