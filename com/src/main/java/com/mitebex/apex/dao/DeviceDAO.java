/*
 * Looks up devices by id, by organization, type and external key, or in bulk from string recipient
 * ids. findOwnerID returns a recipient's owner id as a Long object.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.devices.DeviceType;
import java.util.Collection;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.DeviceDAOImpl}.
 */
public interface DeviceDAO {

    Device getDevice(long deviceId);
    Device getDevice(long organizationId, DeviceType deviceType, String externalKey);
    Collection<Device> getDevices(Collection<String> recipientIds);
    Long findOwnerID(long recipientID);
}
