package org.talvito.nina.core.reflect;

import java.lang.reflect.Field;

public abstract class ReflectionUtils {

	/**
	 * Lets the field be read even when it is private.
	 */
	@SuppressWarnings("deprecation")
	public static void makeAccessible(Field field) {
		if (!field.isAccessible()) {
			field.setAccessible(true);
		}
	}

	private ReflectionUtils() {
	}
}
