/*
 * Builds a readable description of an object from its own declared fields via reflection.
 */
package org.talvito.nina.core.lang;

import java.lang.reflect.Field;
import java.util.Date;

import org.talvito.nina.core.reflect.ReflectionUtils;
import org.talvito.nina.core.time.DateUtils;

public abstract class LangUtils {

	public static String getObjectDescription(Object object) {
		String result = null;
		Field[] fields = null;
		Class<? extends Object> objectClass = null;
		if (object == null) {
			return "null";
		}
		objectClass = object.getClass();
		fields = objectClass.getDeclaredFields();
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		Object value = null;
		// Only fields declared by the object's class are covered, not inherited ones; a field that
		// cannot be read shows its exception message instead.
		for (Field field : fields) {
			ReflectionUtils.makeAccessible(field);
			try {
				value = field.get(object);
			} catch (Exception e) {
				value = e.getMessage();
			}
			builder.append(field.getName()).append("=");
			if (value instanceof Date) {
				builder.append(DateUtils.date2String((Date) value,
						"yyyy-MM-dd HH:mm:ss"));
			} else {
				builder.append(value);
			}
			builder.append(", ");
		}
		// Length 1 means only "(" was written, so there were no fields; otherwise the trailing ",
		// " is cut, giving e.g. "(id=5, name=x)".
		if (builder.length() == 1) {
			result = objectClass.getName() + "@" + object.hashCode();
		} else {
			result = builder.substring(0, builder.length() - 2);
			result += ")";
		}
		return result;
	}

	private LangUtils() {
	}
}
