package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 应用评论
 */
public class TsetGrade implements Serializable {

	private static final long serialVersionUID = 1L;

	private int grade;//评分 0..10
	private String head;//头像地址
	private String specific_comment;//评论内容
	private String time;//评论时间 yyyy-MM-dd HH:mm:ss
	private int totle;//评论总数
	private String user_name;//用户名

	public int getGrade() {
		return grade;
	}

	public String getHead() {
		return head;
	}

	public String getSpecific_comment() {
		return specific_comment;
	}

	public String getTime() {
		return time;
	}

	public int getTotle() {
		return totle;
	}

	public String getUser_name() {
		return user_name;
	}
}
