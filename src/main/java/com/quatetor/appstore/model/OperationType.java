package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 应用支持的操作方式
 */
public class OperationType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int opType;//1 遥控器, 2 手柄, 3 手机, 4 鼠标

	public int getOpType() {
		return opType;
	}
}
