/*
 * Pairs an Android PackageInfo with a shortcut flag that starts false; both are only stored and
 * returned, and the class does no package lookup of its own.
 */
package com.quatetor.appstore.model;

import android.content.pm.PackageInfo;

import java.io.Serializable;

public class LocalApp implements Serializable{
	private PackageInfo packageInfo;
	private boolean isShortcut = false;
	
	public boolean isShortcut() {
		return isShortcut;
	}

	public void setShortcut(boolean isShortcut) {
		this.isShortcut = isShortcut;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}
}
