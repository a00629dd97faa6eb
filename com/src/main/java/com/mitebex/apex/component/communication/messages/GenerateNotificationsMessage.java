/*
 * Sets all three values once in the constructor; the class has no setters or getters for them.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.Date;

/** Asks for the notifications of a source notification of an event to be generated at a time. */
public class GenerateNotificationsMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private long eventId;
    private long sourceNotificationId;
    private Date performAt;

    public GenerateNotificationsMessage(long eventId, long sourceNotificationId, Date performAt)
    {
        this.eventId = eventId;
        this.sourceNotificationId = sourceNotificationId;
        // Stores the given Date itself, so changing that Date afterwards changes the time the
        // message carries.
        this.performAt = performAt;
    }
}
