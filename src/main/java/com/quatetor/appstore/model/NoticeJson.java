package com.quatetor.appstore.model;

import java.io.Serializable;
import java.util.List;

/**
 * 公告
 */
public class NoticeJson implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Notice> notice;

	public List<Notice> getNotice() {
		return notice;
	}
}
