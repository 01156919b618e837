/*
 * Adds a page or service visit duration, written as dur, to the shared page and action fields.
 */
package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 *  上报页面/业务请求访问共用型节点
 */
public class SingleAccessNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	@SerializedName("dur")
	public long dur;//页面/服务访问时长

	public long getDur() {
		return dur;
	}

	public void setDur(long dur) {
		this.dur = dur;
	}
}
