package com.quatetor.appstore.amtdatareport;

/**
 * 卸载上报数据
 */
public class AmtUninstallData {

	private String app_name;
	private String app_version;
	private String package_name;
	private String uninstall_time;//yyyy-MM-dd HH:mm:ss

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public void setUninstall_time(String uninstall_time) {
		this.uninstall_time = uninstall_time;
	}
}
