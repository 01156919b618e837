/*
 * Holds the page and action fields shared by the node classes that extend it: current and previous
 * page IDs, an action ID, the page the action came from, and start and end times kept as strings.
 * Gson uses the @SerializedName keys for the JSON names, and start and end go out under their own
 * field names. The fields are public and also have getters and setters; the six-argument
 * constructor fills all of them, and the empty one leaves them null for Gson or the setters to
 * fill.
 */
package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 数据节点模型基类
 */
public class BaseModel implements Serializable{
	/**
	 * A fixed serialVersionUID lets Java serialization accept instances across compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("curr_id")
	public String currId;//当前页面ID
	@SerializedName("from_id")
	public String fromId;//上一级页面ID
	@SerializedName("action_id")
	public String actionId;//操作行为ID
	@SerializedName("action_from_id")
	public String actionFromId;//来源页面ID
	public String start;//开始访问或操作时间
	public String end;//结束访问或操作时间
	
	public BaseModel(){
		
	}
	
	public BaseModel(String currId, String fromId, String actionId,
			String actionFromId, String start, String end) {
		super();
		this.currId = currId;
		this.fromId = fromId;
		this.actionId = actionId;
		this.actionFromId = actionFromId;
		this.start = start;
		this.end = end;
	}
	public String getCurrId() {
		return currId;
	}
	public void setCurrId(String currId) {
		this.currId = currId;
	}
	public String getFromId() {
		return fromId;
	}
	public void setFromId(String fromId) {
		this.fromId = fromId;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getActionFromId() {
		return actionFromId;
	}
	public void setActionFromId(String actionFromId) {
		this.actionFromId = actionFromId;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}

	@Override
	public String toString() {
		return "BaseModel [currId=" + currId + ", fromId=" + fromId
				+ ", actionId=" + actionId + ", actionFromId=" + actionFromId
				+ ", start=" + start + ", end=" + end + "]";
	}
}
