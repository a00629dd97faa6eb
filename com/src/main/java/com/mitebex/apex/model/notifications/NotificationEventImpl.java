/*
 * Plain holder behind NotificationEvent: the status drives NotificationBase.process, the target
 * notification is the node the event is aimed at, and the context carries services. Two ids are
 * kept: eventId, returned by getEventId, and targetedEventId, which has only a setter.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * Something that happened to a notification: a response, an escalation, a time out.
 */
public class NotificationEventImpl extends AlarmPointModelObject implements NotificationEvent
{
	private NotificationEventContext context;
	/**
	 * Boxed, so unlike eventId it can be null.
	 */
	private Long targetedEventId;
	private Notification targetNotification;
	private long eventId;
	private NotificationEventStatus status;

	public NotificationEventContext getContext()
	{
		return context;
	}

	public void setTargetedEventId(Long targetedEventId)
	{
		this.targetedEventId = targetedEventId;
	}

	public Notification getTargetNotification()
	{
		return targetNotification;
	}

	public long getEventId()
	{
		return eventId;
	}

	public void setTargetNotification(Notification targetNotification)
	{
		this.targetNotification = targetNotification;
	}

	public NotificationEventStatus getStatus()
	{
		return status;
	}
}
