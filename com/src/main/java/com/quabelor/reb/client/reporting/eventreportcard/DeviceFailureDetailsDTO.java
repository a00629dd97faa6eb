/*
 * Carries the same seven fields, in the same order, as the failure audit row, as the transfer
 * object for one failed delivery. The full constructor sets them all, and the no-argument
 * constructor leaves them null. Only targetName has a setter, so the other fields can be given
 * only through the constructor.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * A failed delivery to a device of a person, with the person's default device.
 */
public class DeviceFailureDetailsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String targetName;
    private String defaultDeviceType;
    private String defaultDeviceName;
    private String defaultDeviceDetails;
    private String failureDeviceType;
    private String failureDeviceName;
    private String failureDeviceDetails;

    public DeviceFailureDetailsDTO() {
    }

    /**
     * Arguments run target, default device type, name and details, then failed device type, name
     * and details. Swapping two String arguments still compiles, so keep this order in line with
     * DeviceFailureAuditData's getters.
     */
    public DeviceFailureDetailsDTO(String targetName, String defaultDeviceType, String defaultDeviceName, String defaultDeviceDetails, String failureDeviceType, String failureDeviceName, String failureDeviceDetails) {
        this.targetName = targetName;
        this.defaultDeviceType = defaultDeviceType;
        this.defaultDeviceName = defaultDeviceName;
        this.defaultDeviceDetails = defaultDeviceDetails;
        this.failureDeviceType = failureDeviceType;
        this.failureDeviceName = failureDeviceName;
        this.failureDeviceDetails = failureDeviceDetails;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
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
}
