package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 返回数据内容
 */
public class Content<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> items;

	public List<T> getItems() {
		return items;
	}
}
