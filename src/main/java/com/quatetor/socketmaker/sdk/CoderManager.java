/*
 * Routes encode and decode calls to a Coder chosen by integer type from the map given at
 * construction. A missing coder is an error only when there is data to process. With empty input,
 * both methods log the failed lookup and return an empty result.
 */
package com.quatetor.socketmaker.sdk;

import java.util.Map;

/**
 * 编/解码管理器，负责分配编/解码器
 */
public class CoderManager {

	private final Map<Integer, Coder> coders;

	public CoderManager(Map<Integer, Coder> coders) {
		this.coders = coders;
	}

	/**
	 * 解码
	 * 
	 * @param coderType
	 *            编码器类型
	 * @param encodeData
	 *            解码数据
	 */
	public Object decode(int coderType, byte[] encodeData) {
		Coder coder = null;
		try {
			coder = getCoder(coderType);
		} catch (Exception e) {
			// Example: decode(7, new byte[0]) with no coder for 7 prints the stack trace and
			// returns null instead of throwing.
			if (encodeData != null && encodeData.length != 0) {
				throw new IllegalArgumentException("no coder for type " + coderType, e);
			}
			e.printStackTrace();
		}
		if (encodeData == null || encodeData.length == 0) {
			return null;
		}
		return coder.decode(encodeData);
	}

	/**
	 * 编码
	 * 
	 * @param coderType
	 *            编码器类型
	 * @param object
	 *            编码数据
	 */
	public byte[] encode(int coderType, Object object) {
		Coder coder = null;
		try {
			coder = getCoder(coderType);
		} catch (Exception e) {
			if (object != null) {
				throw new IllegalArgumentException("no coder for type " + coderType, e);
			}
			e.printStackTrace();
		}
		if (object == null) {
			return new byte[0];
		}
		return coder.encode(object);
	}

	public Coder getCoder(int coderType) throws Exception {
		Coder coder = coders.get(coderType);
		if (coder == null) {
			throw new Exception("coder is null");
		}
		return coder;
	}

}
