package com.mitebex.apex.model.devices;

/**
 * A name devices of a kind are given (e.g. "Work Email").
 */
public interface DeviceName {

    long getId();
    String getName();
    String getDescription();
    DeviceType getType();
}
