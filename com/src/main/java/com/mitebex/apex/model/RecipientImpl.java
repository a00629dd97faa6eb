/*
 * Holds the state that every recipient kind shares, and derives the device and person tests and
 * the category name from the single category field. Subclasses fix the category through
 * setCategory, as TeamImpl does in its constructor.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceName;
import com.mitebex.apex.model.location.Organization;

/**
 * The common state of the recipients.
 */
public class RecipientImpl extends AlarmPointAuditableModelObject implements Recipient
{
	private RecipientCategory category;
	private String targetName;
	private DeviceName deviceName;
	private String displayName;
	private Organization organization;
	private String notificationTargetName;

	public RecipientCategory getCategory()
	{
		return category;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public DeviceName getDeviceName()
	{
		return deviceName;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public String getNotificationTargetName()
	{
		return notificationTargetName;
	}

	public boolean isDevice()
	{
		// Compares by identity, which is sound for enum constants; an unset category gives false
		// for both this test and isPerson.
		return getCategory() == RecipientCategory.DEVICE;
	}

	public boolean isPerson()
	{
		return getCategory() == RecipientCategory.PERSON;
	}

	public String getCategoryName()
	{
		// Guards against null, so a recipient whose category was never set yields null instead of
		// throwing.
		return getCategory() == null ? null : getCategory().getName();
	}

	public void setCategory(RecipientCategory category)
	{
		this.category = category;
	}
}
