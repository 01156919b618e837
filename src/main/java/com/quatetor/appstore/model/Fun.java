package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 职能
 */
public class Fun implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String funType;
	private int firstCategoryId;//一级分类
	private int secondCategoryId;//二级分类
	private FunFilterCondition funFilterCondition;//筛选条件

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getFunType() {
		return funType;
	}

	public int getFirstCategoryId() {
		return firstCategoryId;
	}

	public int getSecondCategoryId() {
		return secondCategoryId;
	}

	public FunFilterCondition getFunFilterCondition() {
		return funFilterCondition;
	}

	/**
	 * 筛选条件: uniqueId 2 最新, 1 最热, 4 评分
	 */
	public static class FunFilterCondition implements Serializable {

		private static final long serialVersionUID = 1L;

		private String uniqueId;

		public String getUniqueId() {
			return uniqueId;
		}
	}
}
