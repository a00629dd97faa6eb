/*
 * A read-only view of a device name: its name, description and DeviceType.
 */
package com.mitebex.apex.model.devices;

/**
 * A name devices of a kind are given (e.g. "Work Email").
 */
public interface DeviceName {

    String getName();
    String getDescription();
    DeviceType getType();
}
