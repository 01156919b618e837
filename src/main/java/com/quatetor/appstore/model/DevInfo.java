package com.quatetor.appstore.model;

import java.io.Serializable;

/**
 * 机顶盒设备信息
 */
public class DevInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String mac;
	private String sn;
	private String ip;
	private String userGroup;
	private String model;

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setUserGroup(String userGroup) {
		this.userGroup = userGroup;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	@Override
	public String toString() {
		return "DevInfo [userID=" + userID + ", mac=" + mac + ", sn=" + sn + ", ip=" + ip + ", userGroup=" + userGroup + ", model=" + model + "]";
	}
}
