package com.quatetor.appstore.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * Map to JSON text (Gson; entries with a null value are left out).
 */
public class JsonUtil {

	public static String jsonSerialization(Map<String, String> params) {
		return new Gson().toJson(params);
	}
}
