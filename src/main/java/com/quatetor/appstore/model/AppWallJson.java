package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 应用墙数据
 */
public class AppWallJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AmtApplication> appList;
	private List<Category> categorys;//分类
	private int totle;//应用总数
	private boolean hasNextPage;

	public List<AmtApplication> getAppList() {
		return appList;
	}

	public List<Category> getCategorys() {
		return categorys;
	}

	public int getTotle() {
		return totle;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}
}
