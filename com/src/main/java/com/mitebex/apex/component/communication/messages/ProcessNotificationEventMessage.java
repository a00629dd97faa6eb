/*
 * Carries an event, its organization, a status and an attempt time, plus the notification the
 * change came from and the notifications it applies to. All fields except the target list can only
 * be set.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.mitebex.apex.model.notifications.NotificationEventStatus;

/** Reports a change of state of notifications of an event. */
public class ProcessNotificationEventMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private long eventId;
    private long orgId;
    private NotificationEventStatus status;
    private Date attemptTime;
    private boolean isImmediatePost;
    private long originNotificationId;
    private List<Long> targetNotificationIds = new ArrayList<Long>();

    public void setEventId(long eventId)
    {
        this.eventId = eventId;
    }

    public void setOrgId(long orgId)
    {
        this.orgId = orgId;
    }

    public void setStatus(NotificationEventStatus status)
    {
        this.status = status;
    }

    public void setAttemptTime(Date attemptTime)
    {
        this.attemptTime = attemptTime;
    }

    public void setIsImmediatePost(boolean isImmediatePost)
    {
        this.isImmediatePost = isImmediatePost;
    }

    public void setOriginNotificationId(long originNotificationId)
    {
        this.originNotificationId = originNotificationId;
    }

    public List<Long> getTargetNotificationIds()
    {
        // Returns the list itself, so callers add the target ids to it directly and the message
        // carries them.
        return targetNotificationIds;
    }
}
