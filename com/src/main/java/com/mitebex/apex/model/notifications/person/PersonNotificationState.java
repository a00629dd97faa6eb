/*
 * Life-cycle states of a person notification.
 */
package com.mitebex.apex.model.notifications.person;

import java.util.Arrays;
import java.util.List;

/**
 * PersonNotificationState.
 */
public enum PersonNotificationState
{
	ACTIVE,
	SUSPENDED,
	TERMINATED;

	/**
	 * The states of a person notification that is still being worked on.
	 */
	public static List<PersonNotificationState> getActiveStates()
	{
		// Fixed-size list from Arrays.asList: callers cannot add or remove entries.
		return Arrays.asList(ACTIVE, SUSPENDED);
	}
}
