/*
 * Kinds of notification node; each subclass constructor sets one, and getName returns the
 * constant's name.
 */
package com.mitebex.apex.model.notifications;

/**
 * NotificationCategory.
 */
public enum NotificationCategory
{
	DEVICE,
	GROUP,
	LIVE,
	PERSON,
	SOURCE,
	TEAM;

	private String name;

	public String getName()
	{
		return name();
	}
}
