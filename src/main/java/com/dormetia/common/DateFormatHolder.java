/*
 * Gives each thread its own date-only SimpleDateFormat, since that class is not thread-safe.
 */
package com.dormetia.common;

import java.text.SimpleDateFormat;

final class DateFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	@Override
	protected Object initialValue() {
		return createFormat();
	}
}
