/*
 * Team notification categorised TEAM, which keeps, besides its children, an ordered list of
 * recipient notifications for escalation.
 */
package com.mitebex.apex.model.notifications.team;

import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.RecipientNotification;
import java.util.ArrayList;
import java.util.List;

/**
 * A notification of a team, escalated from one member to the next.
 */
public class TeamNotification extends NotificationBase implements RecipientNotification
{
	private List<RecipientNotification> escalationNotifications;

	public TeamNotification()
	{
		setCategory(NotificationCategory.TEAM);
	}

	public List<RecipientNotification> getEscalationNotifications()
	{
		// Created on the first call; callers add to the returned list, which keeps insertion order
		// and allows repeats.
		if (escalationNotifications == null)
			escalationNotifications = new ArrayList<RecipientNotification>();
		return escalationNotifications;
	}
}
