package com.ng.mangazone.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe text and number conversions for values read from the server's beans.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** The value as text; "" for null. */
	public static String valueOf(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	public static String toStr(Object value) {
		return valueOf(value);
	}

	public static String toSafeString(Object value) {
		return valueOf(value);
	}

	/** The value as a whole number; 0 when it is none. */
	public static int toInt(Object value) {
		return toIntOr(value, 0);
	}

	public static int toIntOr(Object value, int fallback) {
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(valueOf(value).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public static boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/** A comment as one line of a message row: its lines joined by spaces, trimmed. */
	public static String formatContent(String content) {
		return valueOf(content).replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
	}
}
