/*
 * Turns a seven-column row into strings. The columns are the target name, then the person's
 * default device type, name and details, then the failed device's type, name and details. Null
 * columns stay null, and any other value is converted with toString, so columns need not be
 * strings.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * A failed delivery to a device of a person, with the person's default device, as read by the device failure query in that column order.
 */
public class DeviceFailureAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String targetName;
    private String defaultDeviceType;
    private String defaultDeviceName;
    private String defaultDeviceDetails;
    private String failureDeviceType;
    private String failureDeviceName;
    private String failureDeviceDetails;

    public String getTargetName() {
        return targetName;
    }

    public String getDefaultDeviceType() {
        return defaultDeviceType;
    }

    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }

    public String getDefaultDeviceDetails() {
        return defaultDeviceDetails;
    }

    public String getFailureDeviceType() {
        return failureDeviceType;
    }

    public String getFailureDeviceName() {
        return failureDeviceName;
    }

    public String getFailureDeviceDetails() {
        return failureDeviceDetails;
    }

    /**
     * The row needs at least seven entries; a shorter row throws ArrayIndexOutOfBoundsException,
     * and extra entries are ignored.
     */
    public DeviceFailureAuditData(Object[] row) {
        targetName = text(row[0]);
        defaultDeviceType = text(row[1]);
        defaultDeviceName = text(row[2]);
        defaultDeviceDetails = text(row[3]);
        failureDeviceType = text(row[4]);
        failureDeviceName = text(row[5]);
        failureDeviceDetails = text(row[6]);
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }
}
