/*
 * Contract for a person's notification device: its owner and the owner's time zone, type, names
 * and organization, plus a deleted flag that has only a setter here.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.OrgTimeZone;
import com.mitebex.apex.model.location.Organization;

/**
 * A device of a person that notifications are delivered to.
 */
public interface Device extends GroupableRecipient
{
	Person getOwner();

	OrgTimeZone getOwnerOrgTimeZone();

	long getId();

	Object getDeviceTimeframe();

	void setIsDeleted(boolean isDeleted);

	DeviceType getType();

	String getNotificationTargetName();

	DeviceName getDeviceName();

	Organization getOrganization();

	String getTargetName();

	String getName();
}
