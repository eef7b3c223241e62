package com.dormetia.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class AppInfo {

	private static final DateTimeFormatHolder dateTimeFormat = new DateTimeFormatHolder();
	private static final Random random = new Random();

	public static String getAppId() {
		return CommonUtils.getDeviceUuid();
	}

	/**
	 * length random digits, e.g. "042" for 3.
	 */
	public static String randomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	/**
	 * Names one batch: the same five values give the same key, a non-negative whole number that
	 * fits an int (the upload list uses it as a view id).
	 */
	public static String buildKey(String login, String member, String account, String page, String lsf) {
		String joined = login + "|" + member + "|" + account + "|" + page + "|" + lsf;
		return Integer.toString(joined.hashCode() & Integer.MAX_VALUE);
	}

	public static String getTimeString() {
		return formatTimestamp(System.currentTimeMillis());
	}

	public static String formatTimestamp(long timestamp) {
		return ((SimpleDateFormat) dateTimeFormat.get()).format(new Date(timestamp));
	}
}
