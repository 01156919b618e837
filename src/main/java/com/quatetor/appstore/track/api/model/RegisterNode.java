/*
 * Reports device registration using only the shared page and action fields.
 */
package com.quatetor.appstore.track.api.model;

/**
 * 上报设备注册上网请求节点
 */
public class RegisterNode extends BaseModel{
	private static final long serialVersionUID = 1L;
}
