/*
 * Static helpers that clamp ints and convert between Long values and decimal strings; both
 * primitive parsers go through getLongAsObjectFromString, which returns null for null, empty or
 * non-numeric input.
 */
package com.quabelor.reb.helper;

public class NumberUtil {
	
	NumberUtil() {
	}
	
	/**
	 * Limits value to the range from min to max, e.g. clamp(0, 10, 15) gives 10 and clamp(0, 10,
	 * -3) gives 0; when min exceeds max, the min check runs first and wins.
	 */
	public static int clamp(int min, int max, int value) {
		int result = value;
		if (result < min) {
			result = min;
			return result;
		}
		if (result > max) {
			result = max;
		}
		return result;
	}

	public static String getStringValue(Long longVar) {
		String value = "";
		if (longVar != null) {
			value = String.valueOf(longVar);
		}

		return value;

	}

	public static String getStringValueSpecialHandling(long l) {

		String stringValue;

		// Long.MAX_VALUE and Long.MIN_VALUE come back empty, as if no value were present.
		if(l == Long.MAX_VALUE || l == Long.MIN_VALUE) {
			stringValue = "";
		}
		else {
			stringValue = String.valueOf(l);
		}

		return stringValue;
	}

	public static Long getLongAsObjectFromString(String param) {
		Long l = null;
		try {
			if (param != null && !param.isEmpty()) {
				l = Long.valueOf(param);
			}
		} catch (NumberFormatException e) {
			// ignore;
		}

		return l;
	}

	/**
	 * Unlike the overload that takes a default, null, empty or unparsable input throws
	 * IllegalArgumentException.
	 */
	public static long getLongAsPrimitiveFromString(String param) {
		long l = 0;

		Long longValue = getLongAsObjectFromString(param);

		if (longValue == null) {
			throw new IllegalArgumentException("" + param + "");
		} else {
			l = longValue;
		}

		return l;
	}

	public static long getLongAsPrimitiveFromString(String param, long defaultValue) {
		long l = defaultValue;

		Long longValue = getLongAsObjectFromString(param);

		if (longValue == null) {
			l = defaultValue;
		} else {
			l = longValue;
		}

		return l;
	}
}
