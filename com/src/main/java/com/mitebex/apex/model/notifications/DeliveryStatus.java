/*
 * States a notification's delivery can take; NotificationBase.process sets RESPONDED when a
 * response arrives.
 */
package com.mitebex.apex.model.notifications;

/**
 * DeliveryStatus.
 */
public enum DeliveryStatus
{
	DELIVERED,
	DEVICE_DELIVERED,
	DEVICE_READ,
	FAILED,
	NOTIFYING,
	RESPONDED;
}
