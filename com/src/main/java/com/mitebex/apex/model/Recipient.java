/*
 * Declares what any notification target exposes: category, id, target and display names, device
 * name, organization, notification target name, and whether it is a device or a person.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;

/**
 * Anyone or anything a notification can be sent to.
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
