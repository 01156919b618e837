package org.talvito.nina.core.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DateUtils {

	/**
	 * Formats the date with a SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss", in the default
	 * time zone.
	 */
	public static String date2String(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	private DateUtils() {
	}
}
