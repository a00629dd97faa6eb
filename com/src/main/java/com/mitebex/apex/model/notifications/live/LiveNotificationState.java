/*
 * Stages of a live notification, from creation through queuing and delivery to retry or failure.
 */
package com.mitebex.apex.model.notifications.live;

/**
 * LiveNotificationState.
 */
public enum LiveNotificationState
{
	CREATED,
	DELIVERED,
	DELIVERED_DEVICE,
	DELIVERED_PROVIDER,
	DUPLICATE,
	FAILURE,
	PROCESSING,
	QUEUED,
	QUEUED_SUSPENDED,
	RECEIVED_RESPONSE,
	RETRY,
	VIEWED_DEVICE;

	/**
	 * The name for display: the constant name in words, capitalised.
	 */
	public String getFormattedName()
	{
		// Example: QUEUED_SUSPENDED gives queued suspended, then Queued suspended.
		String text = name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
