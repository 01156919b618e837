/*
 * Wraps a single list of strings, null until set and returned by reference.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 需要隐藏的应用
 *
 */
public class HidePackagesJson implements Serializable {

	private List<String> hidePackages;
	
	public List<String> getHidePackages() {
		return hidePackages;
	}
	
	public void setHidePackages(List<String> hidePackages) {
		this.hidePackages = hidePackages;
	}
}
