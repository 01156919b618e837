package com.quatetor.appstore.track.api.model;

/**
 * 上报清空缓存节点
 */
public class ClearNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	private int num;//当天清理次数

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
