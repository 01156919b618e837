/*
 * Adds a hot name and a search keyword, under hot_name and search_key, to the shared page and
 * action fields to report a search.
 */
package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报搜索共用请求节点
 */
public class SearchNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("hot_name")
	public String hotName;//搜索名称
	@SerializedName("search_key")
	public String searchKey;//搜索关键字
	
	public String getHotName() {
		return hotName;
	}
	public void setHotName(String hotName) {
		this.hotName = hotName;
	}
	public String getSearchKey() {
		return searchKey;
	}
	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}
}
