package com.dormetia.common;

import android.os.Build;

import java.util.UUID;

public class CommonUtils {

	/**
	 * Turns the typed server address into the base URL the url_ strings take, e.g.
	 * " 127.0.0.1:8080/ " becomes "http://127.0.0.1:8080".
	 */
	public static String formatUrl(String s) {
		String url = s.trim();
		while (url.endsWith("/"))
			url = url.substring(0, url.length() - 1);
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://" + url;
		return url;
	}

	/**
	 * The same id on every call on one device: a name-based UUID of the build's device fields.
	 */
	public static String getDeviceUuid() {
		String device = Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT + Build.BOARD;
		return UUID.nameUUIDFromBytes(device.getBytes()).toString();
	}
}
