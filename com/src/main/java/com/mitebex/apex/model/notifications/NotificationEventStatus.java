/*
 * What happened to a notification; process acts on RECEIVED_RESPONSE, ESCALATE and TIMED_OUT only.
 */
package com.mitebex.apex.model.notifications;

/**
 * NotificationEventStatus.
 */
public enum NotificationEventStatus
{
	ESCALATE,
	RECEIVED_RESPONSE,
	RESUME,
	SUSPEND,
	TIMED_OUT;
}
