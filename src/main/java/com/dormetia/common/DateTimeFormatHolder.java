/*
 * Gives each thread its own SimpleDateFormat for a date plus 24-hour time, so the non-thread-safe
 * formatter is never shared.
 */
package com.dormetia.common;

import java.text.SimpleDateFormat;

final class DateTimeFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected Object initialValue() {
		return createFormat();
	}
}
