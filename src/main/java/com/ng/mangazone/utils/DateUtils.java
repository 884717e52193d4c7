package com.ng.mangazone.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server's times ("yyyy-MM-dd HH:mm:ss") as the purchase sheet shows them, and the time now
 * (utils.TimeUtils is this class).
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
}
