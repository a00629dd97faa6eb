/*
 * Built once with the event, the notification and the time to send again; the class has no
 * setters.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.Date;

/** Asks for a notification of an event to be sent again at a later time. */
public class RequeueNotificationMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private long eventId;
    private long targetNotificationId;
    private Date scheduledTime;

    public RequeueNotificationMessage(long eventId, long targetNotificationId, String origin, Date scheduledTime)
    {
        this.eventId = eventId;
        this.targetNotificationId = targetNotificationId;
        this.scheduledTime = scheduledTime;
        // The origin field is private to AbstractComponentMessage, so it is set through the
        // inherited setter.
        setOrigin(origin);
    }
}
