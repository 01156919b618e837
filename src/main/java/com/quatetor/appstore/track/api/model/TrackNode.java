/*
 * Pairs an action ID with one content object bounded by RootNode, and the no-argument constructor
 * leaves both null for Gson or the setters. Here actionId has no @SerializedName, so it is written
 * as actionId, not action_id as in BaseModel.
 */
package com.quatetor.appstore.track.api.model;

import com.quatetor.appstore.track.api.RootNode;

/**
 * 以某种数据类型的模型为范例Node，
 * 本类支持同一次请求上不同统计数据类型的混合提交	
 */
public class TrackNode<T extends RootNode>{
	public String actionId;
	public T content;
	
	public TrackNode(){
	}
	
	public TrackNode(String actionId, T content) {
		super();
		this.actionId = actionId;
		this.content = content;
	}
	
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public T getContent() {
		return content;
	}
	public void setContent(T content) {
		this.content = content;
	};
}
