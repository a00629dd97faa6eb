/*
 * A notification in the hands of a delivery provider: which device and event it belongs to, and
 * named fields of its content read as strings or longs.
 */
package com.mitebex.apex.model.notifications.live;

import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;

/**
 * LiveNotification.
 */
public interface LiveNotification extends Notification
{
	long getDeviceId();

	String getContentStringField(String string);

	Long getContentLongField(String string);

	ProtocolServiceProvider getDeliveryProvider();

	long getEventId();

	Event getEvent();

	long getId();

	String getCompanyName();
}
