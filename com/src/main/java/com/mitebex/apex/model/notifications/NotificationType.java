/*
 * Whether a notification starts or concludes.
 */
package com.mitebex.apex.model.notifications;

/**
 * NotificationType.
 */
public enum NotificationType
{
	CONCLUSION,
	INITIATION;

	public static boolean isValidNotificationType(String type)
	{
		if (type == null)
			return false;
		// Compared ignoring case: "initiation" is valid, "start" is not, and null is not.
		for (NotificationType value : values())
			if (value.name().equalsIgnoreCase(type))
				return true;
		return false;
	}
}
