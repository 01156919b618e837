/*
 * Converts a Number to the requested boxed or primitive type, or to a java.sql.Date from
 * milliseconds, by testing the target class in a fixed order and casting the result unchecked.
 */
package org.talvito.nina.core.lang;

import java.sql.Date;

public class NumberUtils {

	public static <T> T valueOf(Class<T> resultType, Number number) {
		Object result = null;
		if (resultType == null) {
			throw new NullPointerException(number.getClass().getSimpleName() + " -> NULL");
		}
		if (resultType == Date.class) {
			result = new Date(number.longValue());
		} else if (resultType == int.class || resultType == Integer.class) {
			result = number.intValue();
		} else if (resultType == boolean.class || resultType == Boolean.class) {
			// A value that is nonzero after truncation to int is true, so 0.5 gives false and 2
			// gives true.
			result = number.intValue() != 0;
		} else if (resultType == byte.class || resultType == Byte.class) {
			// Narrowing keeps the low bits: 300 becomes the byte 44.
			result = number.byteValue();
		} else if (resultType == long.class || resultType == Long.class) {
			result = number.longValue();
		} else if (resultType == short.class || resultType == Short.class) {
			result = number.shortValue();
		} else if (resultType == float.class || resultType == Float.class) {
			result = number.floatValue();
		} else if (resultType == double.class || resultType == Double.class) {
			result = number == null ? null : number.doubleValue();
		} else if (resultType == Number.class) {
			result = number;
		} else {
			// Any other target type, such as String.class, is rejected.
			throw new IllegalArgumentException(new ClassCastException(number.getClass().getSimpleName() + " -> "
					+ resultType.getSimpleName()));
		}
		return (T) result;
	}
}
