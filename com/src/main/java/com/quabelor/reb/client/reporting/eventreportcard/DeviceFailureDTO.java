/*
 * Collects an event's failure rows along with the sets of default email addresses and default
 * devices of the persons affected; each set holds an entry only once. All three collections start
 * empty. The setters replace them wholesale with the collections given, including null.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The failed deliveries of an event, with the default devices and default email addresses of the persons concerned.
 */
public class DeviceFailureDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DeviceFailureDetailsDTO> deviceFailureDetails = new ArrayList<DeviceFailureDetailsDTO>();
    private Set<String> deviceFailureDefaultEmails = new HashSet<String>();
    private Set<String> deviceFailureDefaultDevices = new HashSet<String>();

    public DeviceFailureDTO() {
    }

    public void setDeviceFailureDetails(List<DeviceFailureDetailsDTO> deviceFailureDetails) {
        this.deviceFailureDetails = deviceFailureDetails;
    }

    public void setDeviceFailureDefaultEmails(Set<String> deviceFailureDefaultEmails) {
        this.deviceFailureDefaultEmails = deviceFailureDefaultEmails;
    }

    public void setDeviceFailureDefaultDevices(Set<String> deviceFailureDefaultDevices) {
        this.deviceFailureDefaultDevices = deviceFailureDefaultDevices;
    }
}
