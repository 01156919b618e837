package com.quatetor.socketmaker.sdk;

/**
 * 代理转发信息：目标地址、端口与请求参数，以JSON放入消息body
 */
public class ProxyInfo {

	private String ip;
	private int port;
	private byte[] body;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

}
