package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 强制卸载的应用
 */
public class ForcedUninstallJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<String> packageName;//强制卸载的包名

	public List<String> getPackageName() {
		return packageName;
	}
}
