/*
 * A DeviceImpl kind for virtual devices that adds no state of its own.
 */
package com.mitebex.apex.model.devices;

import com.mitebex.apex.model.DeviceImpl;

/**
 * A device that exists only in the system, with no outside endpoint.
 */
public class VirtualDevice extends DeviceImpl {

    private static final long serialVersionUID = 1L;
}
