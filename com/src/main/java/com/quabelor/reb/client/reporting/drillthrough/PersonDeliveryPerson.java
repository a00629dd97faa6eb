/*
 * Groups devices under one person. The constructor takes a first person/device pair, and addDevice
 * adds more devices keyed by id in insertion order. Adding a device whose id is already present
 * replaces the earlier device but keeps its position.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A person of the person delivery report with his devices by id.
 */
public class PersonDeliveryPerson implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long personId;
    private Map<Long,PersonDeliveryDevice> devices = new LinkedHashMap<Long, PersonDeliveryDevice>();

    public Long getPersonId() {
        return personId;
    }

    public Map<Long,PersonDeliveryDevice> getDevices() {
        return devices;
    }

    public PersonDeliveryPerson(PersonDeliveryPersonDeviceData data) {
        this.personId = data.getPersonId();
        // A pair without a device gives a person with no devices.
        if (data.getDevice() != null) {
            addDevice(data.getDevice().getDeviceId(), data.getDevice());
        }
    }

    public void addDevice(long deviceId, PersonDeliveryDevice device) {
        devices.put(Long.valueOf(deviceId), device);
    }
}
