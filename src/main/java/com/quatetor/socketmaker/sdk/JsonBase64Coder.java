/*
 * Converts between objects and the Base64 form of their UTF-8 JSON, turning every "[]" into "null"
 * in both directions; any failure prints a stack trace and yields null.
 */
package com.quatetor.socketmaker.sdk;

import java.util.Map;

import org.apache.mina.util.Base64;
import org.talvito.nina.core.lang.JsonUtils;

/**
 * JSON字符串BASE64编解码器
 */
public class JsonBase64Coder implements Coder {

	public Object decode(byte[] data) {
		Map<String, Object> res = null;
		try {
			data = Base64.decodeBase64(data);
			// The replacement is textual, so {"tags":[]} parses as {"tags":null}.
			String string = new String(data, "UTF-8").replace("[]", "null");
			res = JsonUtils.string2Map(string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public byte[] encode(Object obj) {
		byte[] res = null;
		try {
			String string = JsonUtils.object2String(obj).replace("[]", "null");
			byte[] bodyBytes = string.getBytes("UTF-8");
			res = Base64.encodeBase64(bodyBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
