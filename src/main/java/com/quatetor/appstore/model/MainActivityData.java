/*
 * A serializable bundle for the main screen: a marquee string, a User and the list of
 * RecommendPage entries, each exposed through plain getters and setters without copying.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

public class MainActivityData implements Serializable{

	//漂浮字
	private String marquee;
	
	private User user;
	
	//推荐页面
	private List<RecommendPage> pages;

	public String getMarquee() {
		return marquee;
	}

	public void setMarquee(String marquee) {
		this.marquee = marquee;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<RecommendPage> getPages() {
		return pages;
	}

	public void setPages(List<RecommendPage> pages) {
		this.pages = pages;
	}

	
}
