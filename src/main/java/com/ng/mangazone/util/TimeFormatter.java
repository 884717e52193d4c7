package com.ng.mangazone.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the server's times (seconds since 1970) as dates.
 */
public class TimeFormatter {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd";

	public static String format(long seconds) {
		return format(seconds, null);
	}

	/** @param pattern a SimpleDateFormat pattern, or null for {@link #DEFAULT_PATTERN} */
	public static String format(long seconds, String pattern) {
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern, Locale.US).format(new Date(seconds * 1000L));
	}
}
