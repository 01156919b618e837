package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 服务器返回的数据格式
 */
public class ReturnJson<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int resultCode;
	private String msg;
	private Content<T> content;

	public int getResultCode() {
		return resultCode;
	}

	public String getMsg() {
		return msg;
	}

	public Content<T> getContent() {
		return content;
	}
}
