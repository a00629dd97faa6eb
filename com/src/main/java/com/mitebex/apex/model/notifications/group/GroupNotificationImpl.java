/*
 * Group notification with no state of its own; it only sets the GROUP category, which
 * isGroupNotification reads.
 */
package com.mitebex.apex.model.notifications.group;

import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;

/**
 * A notification of a group.
 */
public class GroupNotificationImpl extends NotificationBase implements GroupNotification
{
	public GroupNotificationImpl()
	{
		setCategory(NotificationCategory.GROUP);
	}
}
