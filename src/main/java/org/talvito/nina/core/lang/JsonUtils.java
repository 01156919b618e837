package org.talvito.nina.core.lang;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON与对象/Map互转 (Gson). A byte[] field is written as an array of numbers; numbers read into
 * a Map&lt;String, Object&gt; come back as Double.
 */
public abstract class JsonUtils {

	private static final Gson GSON = new Gson();

	public static String object2String(Object object) {
		return GSON.toJson(object);
	}

	public static Map<String, Object> string2Map(String json) {
		return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}

	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> string2Map(String json, Class<K> keyType, Class<V> valueType) {
		return (Map<K, V>) GSON.fromJson(json, TypeToken.getParameterized(Map.class, keyType, valueType).getType());
	}

	private JsonUtils() {
	}
}
