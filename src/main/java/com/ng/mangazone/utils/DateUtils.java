package com.ng.mangazone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's times ("yyyy-MM-dd HH:mm:ss", or ms as the device keeps them) as the screens show
 * and compare them, and the time now.
 */
public class DateUtils {

	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The time now, in ms. */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** The time left until a promotion ends, e.g. "2天3小时"; "" when the time can't be read. */
	public static String formatRemainingTime(String endTime) {
		return formatTimeLeft(endTime);
	}

	/** The time left until a chapter becomes free, shown before "后免费". */
	public static String formatFreeTime(String freeSince) {
		return formatTimeLeft(freeSince);
	}

	private static String formatTimeLeft(String time) {
		if (time == null) {
			return "";
		}
		long left;
		try {
			left = new SimpleDateFormat(PATTERN, Locale.US).parse(time).getTime() - System.currentTimeMillis();
		} catch (ParseException e) {
			return "";
		}
		long minutes = Math.max(0, left / 60000);
		if (minutes >= 24 * 60) {
			return minutes / (24 * 60) + "天" + minutes % (24 * 60) / 60 + "小时";
		}
		return minutes / 60 + "小时" + minutes % 60 + "分";
	}

	/** The time in ms; 0 when it can't be read (none, or never). */
	public static long convertTime(String time) {
		if (time == null || time.trim().isEmpty()) {
			return 0;
		}
		if (time.trim().matches("\\d+")) {
			return Long.parseLong(time.trim());
		}
		for (String pattern : new String[] { PATTERN, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
			} catch (ParseException e) {
				// try the next form
			}
		}
		return 0;
	}

	/** Whether time a is later than time b. */
	public static boolean isAfter(String a, String b) {
		return convertTime(a) > convertTime(b);
	}

	/** When a favourite was last updated, as its cell shows it: "12-09"; "" when unknown. */
	public static String formatUpdateTime(String time) {
		return format(time, "MM-dd");
	}

	/** When a message came: "2026-12-09 18:05"; "" when unknown. */
	public static String formatTime(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	private static String format(String time, String pattern) {
		long ms = convertTime(time);
		return ms == 0 ? "" : new SimpleDateFormat(pattern, Locale.US).format(new java.util.Date(ms));
	}
}
