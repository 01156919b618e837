package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 搜索分类
 */
public class CategorySearch implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
}
