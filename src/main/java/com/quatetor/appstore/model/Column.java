/*
 * A serializable bean for one column entry, holding its id, name, sub count, description, type,
 * level, two image URLs and a creation date, all read and written through plain accessor pairs.
 */
package com.quatetor.appstore.model;

import java.io.Serializable;

public class Column implements Serializable{

	
	private int id;
	
	private String name;
	
	/**
	 * Set on its own; nothing here ties it to an actual list of sub entries.
	 */
	private int subCount;
	
	private String desp;
	
	private String columnsType;
	
	private int columnsLevel;
	
	private String httpImgUrl;
	
	/**
	 * Kept as a string, with no date parsing or validation in this class.
	 */
	private String createDate;
	
	private String httpBgImgUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSubCount() {
		return subCount;
	}

	public void setSubCount(int subCount) {
		this.subCount = subCount;
	}



	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public String getColumnsType() {
		return columnsType;
	}

	public void setColumnsType(String columnsType) {
		this.columnsType = columnsType;
	}

	public int getColumnsLevel() {
		return columnsLevel;
	}

	public void setColumnsLevel(int columnsLevel) {
		this.columnsLevel = columnsLevel;
	}


	public String getHttpImgUrl() {
		return httpImgUrl;
	}

	public void setHttpImgUrl(String httpImgUrl) {
		this.httpImgUrl = httpImgUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getHttpBgImgUrl() {
		return httpBgImgUrl;
	}

	public void setHttpBgImgUrl(String httpBgImgUrl) {
		this.httpBgImgUrl = httpBgImgUrl;
	}

	@Override
	public String toString() {
		// Fields print in a different order from their declaration, with httpImgUrl placed before
		// desp.
		return "Column [id=" + id + ", name=" + name + ", subCount="
				+ subCount + ", httpImgUrl=" + httpImgUrl + ", desp=" + desp
				+ ", columnsType=" + columnsType + ", columnsLevel="
				+ columnsLevel + ", createDate=" + createDate
				+ ", httpBgImgUrl=" + httpBgImgUrl + "]";
	}

	
}
