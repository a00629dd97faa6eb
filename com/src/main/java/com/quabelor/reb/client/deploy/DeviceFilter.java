/*
 * Holds the devices and device groups a sender can pick, each keyed by name, and answers questions
 * over both maps. Callers fill and edit the maps through the getters, which return the live maps.
 * Every query method scans the devices first and then the groups.
 */
package com.quabelor.reb.client.deploy;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The devices and device groups a sender can choose from, by name.
 */
public class DeviceFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps insertion order, which fixes the order of names returned by
     * getSelectedDeviceNamesAsString.
     */
    private Map<String,DeviceName> availableDevices = new LinkedHashMap<String, DeviceName>();
    private Map<String,DeviceNameGroup> availableDeviceGroups = new LinkedHashMap<String, DeviceNameGroup>();

    public DeviceFilter() {
    }

    public Map<String,DeviceName> getAvailableDevices() {
        return availableDevices;
    }

    public Map<String,DeviceNameGroup> getAvailableDeviceGroups() {
        return availableDeviceGroups;
    }

    /** shared display flag, toggled together with AlarmPointObject.z */
    public static int z;

    /**
     * Returns true at the first selected device or group it meets; when both maps are empty, or
     * nothing is selected, it returns false.
     */
    public boolean hasSelectedDevices() {
        for (DeviceName device : availableDevices.values()) {
            if (device.isSelected()) {
                return true;
            }
        }
        for (DeviceNameGroup group : availableDeviceGroups.values()) {
            if (group.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the names of the selected devices and device groups, separated by commas.
     */
    public String getSelectedDeviceNamesAsString() {
        StringBuilder names = new StringBuilder();
        for (DeviceName device : availableDevices.values()) {
            if (device.isSelected()) {
                // A comma goes before each name once the builder already holds text, so selected
                // devices A and C plus selected group G give "A,C,G"; with nothing selected the
                // result is an empty string.
                names.append(names.length() == 0 ? "" : ",").append(device.getName());
            }
        }
        for (DeviceNameGroup group : availableDeviceGroups.values()) {
            if (group.isSelected()) {
                names.append(names.length() == 0 ? "" : ",").append(group.getName());
            }
        }
        return names.toString();
    }

    /**
     * Same scan as hasSelectedDevices, but over the visible flag instead of the selected flag.
     */
    public boolean hasVisibleDevices() {
        for (DeviceName device : availableDevices.values()) {
            if (device.isVisible()) {
                return true;
            }
        }
        for (DeviceNameGroup group : availableDeviceGroups.values()) {
            if (group.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
