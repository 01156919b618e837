package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 搜索结果分类
 */
public class SearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;//分类名称
	private int totle;//结果数
	private String type;//分类类型

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotle() {
		return totle;
	}

	public void setTotle(int totle) {
		this.totle = totle;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
