package com.quatetor.appstore.model;

import android.graphics.drawable.Drawable;

/**
 * 本地应用
 */
public class App {

	private String packageName;
	private String label;
	private String version;
	private Drawable icon;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getVersion() {
		return version;
	}

	public Drawable getHttpIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
