/*
 * A serializable menu item that pairs a name with an int image id and an image URI string.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;

public class CommList implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to an empty string, so getHttpImgUri returns non-null until it is explicitly set to
	 * null.
	 */
	private String HttpImgUri="";

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public int getImgName() {
		return imgName;
	}

	public void setImgName(int imgName) {
		this.imgName = imgName;
	}

	public int imgName;
	public String menuName;

	@Override
	public String toString() {
		// Always returns an empty string, so logging an instance shows nothing.
		return "";
	}

	public String getHttpImgUri() {
		return HttpImgUri;
	}

	public void setHttpImgUri(String httpImgUri) {
		HttpImgUri = httpImgUri;
	}
	
	
	
}
