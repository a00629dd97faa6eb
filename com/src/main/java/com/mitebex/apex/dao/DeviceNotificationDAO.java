/*
 * Reads and saves device notifications and lists one device's notifications. isDuplicate compares
 * a device notification against the source notification it came from and answers with a boolean.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import java.util.Collection;

/**
 * Data access for device notifications.
 */
public interface DeviceNotificationDAO {

    DeviceNotification getNotification(long id);
    void saveOrUpdateNotification(DeviceNotification notification);
    Collection<DeviceNotification> getNotifications(Device device);
    boolean isDuplicate(DeviceNotification deviceNotification, SourceNotification sourceNotification);
}
