/*
 * Priority levels of a notification, convertible to Priority by name.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.foundation.type.Priority;

/**
 * NotificationPriority.
 */
public enum NotificationPriority
{
	HIGH,
	LOW,
	MEDIUM;

	public Priority toPriority()
	{
		return Priority.valueOf(name());
	}

	/**
	 * The name for display: the constant name in words, capitalised.
	 */
	public String getFormattedName()
	{
		// Example: HIGH becomes high, then High.
		String text = name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
