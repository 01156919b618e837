/*
 * Holds the proxy server's address and port as fixed public constants.
 */
package com.quatetor.socketmaker.sdk;

/**
 * 代理服务器的地址信息
 */
public class ClientConfig {

	public static final String PROXY_IP = "203.0.113.10";
	public static final int PROXY_PORT = 8024;
	
	
}
