/*
 * Notification of one person, with content kept per device type and a device set through
 * setDeviceOnlyDevice; getChildrenRecursive and getId are declared again from the parent
 * interfaces.
 */
package com.mitebex.apex.model.notifications.person;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;
import java.util.Set;

/**
 * PersonNotification.
 */
public interface PersonNotification extends RecipientNotification
{
	Set<Notification> getChildrenRecursive();

	long getId();

	NotificationCommodity getContent(DeviceType deviceType);

	void setDeviceOnlyDevice(Device deviceOnlyDevice);
}
