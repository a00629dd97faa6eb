/*
 * Person notification categorised PERSON, holding a map from device type to content that
 * getContent reads.
 */
package com.mitebex.apex.model.notifications.person;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;
import java.util.HashMap;
import java.util.Map;

/**
 * A notification of a person, with its content for each kind of device.
 */
public class PersonNotificationImpl extends NotificationBase implements PersonNotification
{
	private Device deviceOnlyDevice;
	/**
	 * Created with the object, so getContent never meets a null map; HashMap allows a null key,
	 * and the entry under it is the generic content.
	 */
	private Map<DeviceType, NotificationCommodity> contents = new HashMap<DeviceType, NotificationCommodity>();

	public PersonNotificationImpl()
	{
		setCategory(NotificationCategory.PERSON);
	}

	public void setDeviceOnlyDevice(Device deviceOnlyDevice)
	{
		this.deviceOnlyDevice = deviceOnlyDevice;
	}

	/**
	 * The content for the given kind of device; the generic content (kept under no device type) where it has none.
	 */
	public NotificationCommodity getContent(DeviceType deviceType)
	{
		NotificationCommodity content = contents.get(deviceType);
		// Example: with content stored for one device type and under null, asking for any other
		// type returns the null-key entry; when there is no null entry either, the result is null.
		return content != null ? content : contents.get(null);
	}
}
