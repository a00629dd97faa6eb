/*
 * Live notification as held in memory, categorised LIVE. The content commodity is never exposed
 * directly; callers read single fields by name through the two content accessors.
 */
package com.mitebex.apex.model.notifications.live;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProvider;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;

/**
 * A notification being delivered by a service provider.
 */
public class LiveNotificationImpl extends NotificationBase implements LiveNotification
{
	private long deviceId;
	private ProtocolServiceProvider deliveryProvider;
	private long eventId;
	private String companyName;
	private NotificationCommodity content;

	public LiveNotificationImpl()
	{
		setCategory(NotificationCategory.LIVE);
	}

	public long getDeviceId()
	{
		return deviceId;
	}

	public ProtocolServiceProvider getDeliveryProvider()
	{
		return deliveryProvider;
	}

	public long getEventId()
	{
		return eventId;
	}

	public String getCompanyName()
	{
		return companyName;
	}

	public String getContentStringField(String name)
	{
		// Null both when there is no content and when the field is absent, so a null result does
		// not say which.
		return content != null && content.fieldExists(name) ? content.getStringValue(name) : null;
	}

	public Long getContentLongField(String name)
	{
		// Boxes the long so that a missing field comes back as null rather than 0.
		return content != null && content.fieldExists(name) ? Long.valueOf(content.getLongValue(name)) : null;
	}
}
