/*
 * Holds one delivery device's id, type, display name and deleted flag, with no setters; when no
 * name is given, the type's formatted name becomes the display name.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.foundation.utility.StringUtility;

public class PersonDeliveryDevice
{
	private long deviceId;
	private DeviceType deviceType;
	private String deviceName;
	private boolean deleted;
	
	public PersonDeliveryDevice(long deviceId, DeviceType deviceType, String deviceName, boolean deleted)
	{
		this.deviceId = deviceId;
		this.deviceType = deviceType;
		this.deleted = deleted;
		// When StringUtility reports the name empty, the name comes from
		// deviceType.getFormattedName(), so deviceType must be non-null in that case.
		if (StringUtility.isEmptyString(deviceName))
		{
			this.deviceName = deviceType.getFormattedName();
		}
		else
		{
			this.deviceName = deviceName;
		}
	}

	public long getDeviceId()
	{
		return deviceId;
	}

	public DeviceType getDeviceType()
	{
		return deviceType;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

}
