package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;

/**
 * Recipient.
 */
public interface Recipient
{
	RecipientCategory getCategory();

	long getId();

	String getTargetName();

	DeviceName getDeviceName();

	boolean isDevice();

	boolean isPerson();

	String getCategoryName();

	String getDisplayName();

	Organization getOrganization();

	String getNotificationTargetName();

}
