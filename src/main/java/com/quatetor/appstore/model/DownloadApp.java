/*
 * Extends AmtApplication with three strings for download state, speed and package size, all kept
 * as text with no numeric parsing or formatting in this class.
 */
package com.quatetor.appstore.model;

public class DownloadApp extends AmtApplication {

	private String downloadState;
	
	/**
	 * The accessors keep this spelling too: getDowuloadSpeed and setDowuloadSpeed.
	 */
	private String dowuloadSpeed;
	
	private String downloadPackageSize;
	
	public String getDowuloadSpeed() {
		return dowuloadSpeed;
	}

	public void setDowuloadSpeed(String dowuloadSpeed) {
		this.dowuloadSpeed = dowuloadSpeed;
	}

	public String getDownloadState() {
		return downloadState;
	}

	public void setDownloadState(String downloadState) {
		this.downloadState = downloadState;
	}
	
	/**获取下载应用包的大小**/
	public String getDownloadPackageSize() {
		return downloadPackageSize;
	}

	public void setDownloadPackageSize(String downloadPackageSize) {
		this.downloadPackageSize = downloadPackageSize;
	}
}
