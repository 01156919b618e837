package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报浏览海报节点
 */
public class PosterNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("subject_type")
	private String subjectType;//海报类型
	@SerializedName("subject_id")
	private String subjectId;//海报id
	@SerializedName("subject_name")
	private String subjectName;//海报名称

	public String getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectName() {
		return subjectName;
	}
	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
