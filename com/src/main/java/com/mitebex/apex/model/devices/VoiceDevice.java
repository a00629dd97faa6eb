/*
 * A DeviceImpl kind for voice devices that adds a PhoneNumber, read through getPhoneNumber.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;

/**
 * A phone a person is called on.
 */
public class VoiceDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;

    private PhoneNumber phoneNumber;

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
