package com.quatetor.appstore.track.api.model;

/**
 * 上报使用远程节点
 */
public class RemoteNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	private int type;//远程类型

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
