/*
 * Something that happened to a notification; NotificationBase.process reads its status to decide
 * what changes and how far the event travels.
 */
package com.mitebex.apex.model.notifications;

/**
 * NotificationEvent.
 */
public interface NotificationEvent
{
	NotificationEventContext getContext();

	Notification getTargetNotification();

	long getEventId();

	void setTargetNotification(Notification targetNotification);

	NotificationEventStatus getStatus();
}
