/*
 * Carries one event id and the ids of the notifications to deliver; both can be set but not read
 * back here.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.ArrayList;
import java.util.List;

/** Asks for the given notifications of an event to be delivered. */
public class DeliverNotificationsMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private long eventId;
    private List<Long> notificationIds = new ArrayList<Long>();

    public void setEventId(long eventId)
    {
        this.eventId = eventId;
    }

    public void setNotificationIds(List<Long> notificationIds)
    {
        // Stores the caller's list itself rather than a copy, replacing the empty default list.
        this.notificationIds = notificationIds;
    }
}
