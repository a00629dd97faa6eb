/*
 * The units a message duration can be shown in, each with its length in seconds.
 */
package com.mitebex.apex.model.messaging;

/**
 * DurationDisplayType.
 */
public enum DurationDisplayType
{
	MINUTES(60),
	HOURS(3600),
	DAYS(86400);

	private final int secondsMultiplier;

	private DurationDisplayType(int secondsMultiplier)
	{
		this.secondsMultiplier = secondsMultiplier;
	}

	/**
	 * The name for display: the constant name in words, capitalised.
	 */
	public String getFormattedName()
	{
		// E.g. HOURS becomes "hours", then "Hours".
		String text = name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	public int getSecondsMultiplier()
	{
		// E.g. 2 in DAYS is 2 × 86400 = 172800 seconds.
		return secondsMultiplier;
	}
}
