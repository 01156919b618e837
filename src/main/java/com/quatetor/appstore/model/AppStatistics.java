package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 应用统计信息
 */
public class AppStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private int downloadCount;//下载次数

	public int getDownloadCount() {
		return downloadCount;
	}
}
