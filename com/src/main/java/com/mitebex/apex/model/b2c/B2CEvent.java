/*
 * Declares an event's read side: organization and id, device PIN and type, provider, form, engine
 * and service provider names, sender, properties, delivery windows and callback URLs.
 */
package com.mitebex.apex.model.b2c;

import com.mitebex.apex.model.messaging.NotificationCallbackItem;
import java.util.List;
import java.util.Map;

/**
 * B2CEvent.
 */
public interface B2CEvent
{
	int getOrgId();

	String getDevicePIN();

	String getProviderName();

	String getFormName();

	String getEngineName();

	String getUserServiceProviderName();

	String getSender();

	int getDeviceType();

	Map<String,String> getProperties();

	List<String> getDeliveryWindows();

	List<NotificationCallbackItem> getCallbackUrls();

	long getId();
}
