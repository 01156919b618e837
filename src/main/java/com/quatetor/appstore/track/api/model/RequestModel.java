/*
 * Wraps one upload: box MAC, post time, item count, longitude, latitude and token, plus a list of
 * TrackNode entries whose content type T is bounded by RootNode. itemSize is a string the caller
 * sets, and nothing here keeps it equal to nodes.size(). Gson writes the annotated fields under
 * their snake_case keys and the others under their own names.
 */
package com.quatetor.appstore.track.api.model;

import com.quatetor.appstore.track.api.RootNode;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 请求数据基类
 */
public class RequestModel<T extends RootNode> {
	@SerializedName("box_mac")
	public String boxMac;//MAC地址
	@SerializedName("post_time")
	public String postTime;//提交时间
	@SerializedName("item_size")
	public String itemSize;//该次请求总条目数
	public String longitude;//经度
	public String latitude;//纬度
	@SerializedName("token")
	public String token;//标签

	/**
	 * Null until setNodes is called, and written under the key nodes.
	 */
	public List<TrackNode<T>> nodes ;//数据节点,泛型方法来支持不同的数据节点集合

	public String getBoxMac() {
		return boxMac;
	}

	public void setBoxMac(String boxMac) {
		this.boxMac = boxMac;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getItemSize() {
		return itemSize;
	}

	public void setItemSize(String itemSize) {
		this.itemSize = itemSize;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<TrackNode<T>> getNodes() {
		return nodes;
	}

	public void setNodes(List<TrackNode<T>> nodes) {
		this.nodes = nodes;
	}
}
