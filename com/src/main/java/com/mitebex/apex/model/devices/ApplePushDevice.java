/*
 * A DeviceImpl kind for Apple push devices that adds no state of its own.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;

/**
 * An Apple device reached by push notifications through its device token.
 */
public class ApplePushDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;
}
