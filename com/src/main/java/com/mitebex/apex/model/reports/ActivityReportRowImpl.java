/*
 * Report row type offering a static helper that builds date formatters.
 */
package com.mitebex.apex.model.reports;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.TimeZone;

/**
 * ActivityReportRowImpl.
 */
public class ActivityReportRowImpl implements Serializable
{
	/**
	 * A date format in the given time zone.
	 */
	public static DateFormat getPersonalizedDateFormatter(TimeZone timeZone)
	{
		// Short date with medium time in the default locale; each call builds its own instance,
		// and a null zone keeps the default zone.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
		if (timeZone != null)
			format.setTimeZone(timeZone);
		return format;
	}
}
