package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应用分类
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int parentId;
	private String name;
	private List<Category> childCategory;//子分类

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public List<Category> getChildCategory() {
		return childCategory;
	}

	public Category() {
	}

	public Category(int id, int parentId, String name, List<Category> childCategory) {
		this.id = id;
		this.parentId = parentId;
		this.name = name;
		this.childCategory = childCategory;
	}
}
