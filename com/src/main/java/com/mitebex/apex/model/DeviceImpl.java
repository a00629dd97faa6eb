/*
 * Base state shared by devices: owner, type, name, status and provider, most with getters only.
 * Adds a case-insensitive comparator over device names.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.engines.providers.UserServiceProvider;
import com.mitebex.apex.model.location.OrgTimeZone;
import java.io.Serializable;
import java.util.Comparator;

/**
 * The common state of the devices.
 */
public class DeviceImpl extends GroupableRecipientImpl implements Device
{
	private Person owner;
	private OrgTimeZone ownerOrgTimeZone;
	private Object deviceTimeframe;
	private boolean isDeleted;
	private DeviceType type;
	private String name;
	private DeviceStatus status;
	private UserServiceProvider provider;

	public Person getOwner()
	{
		return owner;
	}

	public OrgTimeZone getOwnerOrgTimeZone()
	{
		return ownerOrgTimeZone;
	}

	public Object getDeviceTimeframe()
	{
		return deviceTimeframe;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public DeviceType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Orders devices by device name, ignoring case.
	 */
	public static class DeviceNameComparator implements Comparator<Device>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(Device o1, Device o2)
		{
			// String.valueOf turns each DeviceName into its toString text, or "null" for a missing
			// name, so a null name sorts as that text rather than throwing.
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getDeviceName()), String.valueOf(o2.getDeviceName()));
		}
	}

	/**
	 * Returns a fresh comparator on each call; it is Serializable so sorted collections that hold
	 * it can be serialized.
	 */
	public static Comparator<Device> getDeviceNameComparator()
	{
		return new DeviceNameComparator();
	}

	public void setStatus(DeviceStatus status)
	{
		this.status = status;
	}

	public UserServiceProvider getProvider()
	{
		return provider;
	}
}
