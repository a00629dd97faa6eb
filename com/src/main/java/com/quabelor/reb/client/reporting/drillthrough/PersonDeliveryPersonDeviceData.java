/*
 * Pairs a person id with one of that person's devices. The device can only be read here, and a
 * null device marks a person without one, which PersonDeliveryPerson skips.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;

/**
 * A person with one of his devices, as read for the person delivery report.
 */
public class PersonDeliveryPersonDeviceData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long personId;
    private PersonDeliveryDevice device;

    public PersonDeliveryPersonDeviceData() {
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public PersonDeliveryDevice getDevice() {
        return device;
    }
}
