/*
 * Binds DeviceType to EnumNameUserType, so the column holds each constant's name.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.model.devices.DeviceType;

/**
 * Stores {@link DeviceType} by name.
 */
public class DeviceTypeUserType extends EnumNameUserType<DeviceType> {

    public DeviceTypeUserType() {
        super(DeviceType.class);
    }
}
