/*
 * An alert with its id, parent id, event, creation date and company, flags for the kind of target
 * notified, and child alerts.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.event.Event;
import java.util.Collection;
import java.util.Date;

/**
 * Alert.
 */
public interface Alert
{
	long getId();

	long getParentId();

	Date getCreationDate();

	long getEventId();

	Event getEvent();

	String getCompanyName();

	boolean isGroupNotification();

	boolean isPersonNotification();

	boolean isTeamNotification();

	boolean isDeviceNotification();

	Collection<Alert> getChildAlerts();
}
