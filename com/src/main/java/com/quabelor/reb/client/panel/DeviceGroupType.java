package com.quabelor.reb.client.panel;

/**
 * The groups of devices a message panel's device filter offers, by name.
 */
public enum DeviceGroupType {
}
