package com.quatetor.socketmaker.sdk;

/**
 * 编码和解码的接口
 */
public interface Coder {

	/**
	 * 解码
	 */
	public Object decode(byte[] data);

	/**
	 * 编码
	 */
	public byte[] encode(Object obj);

}
