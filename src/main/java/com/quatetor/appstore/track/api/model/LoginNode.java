/*
 * Carries the device details reported when the app starts, on top of the shared page and action
 * fields: branch name, serial number, system version, CPU model, memory and SD card size, network
 * IP, Wi-Fi IP and name, and MAC address. Every device value is a string, so the sender decides
 * how it is formatted. Gson reads and writes the private fields under their snake_case keys.
 */
package com.quatetor.appstore.track.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 上报应用开启请求节点
 */
public class LoginNode extends BaseModel{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each field is null until its setter runs, and by default Gson leaves null fields out of the
	 * JSON it writes.
	 */
	@SerializedName("app_branch")
	private String appBranch;//分支名
	@SerializedName("device_serial")
	private String deviceSerial;//序列号
	@SerializedName("device_system")
	private String deviceSystem;//系统版本
	@SerializedName("device_cpu")
	private String deviceCpu;//CPU型号
	@SerializedName("device_memory")
	private String deviceMemory;//内存大小
	@SerializedName("device_sd")
	private String deviceSd;//SD卡大小
	@SerializedName("device_ip")
	private String deviceIp;//设备网络连接的ip记录
	@SerializedName("device_wifi_ip")
	private String deviceWifiIp;//连接wifi的ip地址
	@SerializedName("device_wifi_name")
	private String deviceWifiName;//连接wifi的名称
	@SerializedName("device_mac")
	private String deviceMac;//设备的mac地址
	
	private int num;

	
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getDeviceSystem() {
		return deviceSystem;
	}

	public void setDeviceSystem(String deviceSystem) {
		this.deviceSystem = deviceSystem;
	}

	public String getDeviceCpu() {
		return deviceCpu;
	}

	public void setDeviceCpu(String deviceCpu) {
		this.deviceCpu = deviceCpu;
	}

	public String getDeviceMemory() {
		return deviceMemory;
	}

	public void setDeviceMemory(String deviceMemory) {
		this.deviceMemory = deviceMemory;
	}

	public String getDeviceSd() {
		return deviceSd;
	}

	public void setDeviceSd(String deviceSd) {
		this.deviceSd = deviceSd;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public String getDeviceWifiIp() {
		return deviceWifiIp;
	}

	public void setDeviceWifiIp(String deviceWifiIp) {
		this.deviceWifiIp = deviceWifiIp;
	}

	public String getDeviceWifiName() {
		return deviceWifiName;
	}

	public void setDeviceWifiName(String deviceWifiName) {
		this.deviceWifiName = deviceWifiName;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getAppBranch() {
		return appBranch;
	}

	public void setAppBranch(String appBranch) {
		this.appBranch = appBranch;
	}
}
