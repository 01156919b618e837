/*
 * Wraps a single list of applications, which stays null until setInstallAppList is called.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 强制安装的应用
 *
 */
public class ForcedInstallJson implements Serializable {

	private List<AmtApplication> installAppList;
	
	public List<AmtApplication> getInstallAppList() {
		return installAppList;
	}
	
	public void setInstallAppList(List<AmtApplication> installAppList) {
		this.installAppList = installAppList;
	}
}
