/*
 * A search result payload: a label that defaults to a fixed Chinese title, a flag saying whether
 * more pages exist, the matched applications and a list of string-to-string maps under
 * resultCount.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SearchAppJson implements Serializable{
	private String name="搜索结果";
	/**
	 * False until set, which reads as no further page.
	 */
	private boolean hasNextPage;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
	public boolean isHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	private List<AmtApplication> appList;
	public List<AmtApplication> getAppList() {
		return appList;
	}
	public void setAppList(List<AmtApplication> appList) {
		this.appList = appList;
	}
	private List<Map<String,String>> resultCount;
	public List<Map<String, String>> getResultCount() {
		return resultCount;
	}
	public void setResultCount(List<Map<String, String>> resultCount) {
		this.resultCount = resultCount;
	}
}
