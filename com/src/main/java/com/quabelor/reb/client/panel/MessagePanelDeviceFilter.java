/*
 * Groups the devices and device groups a message panel offers, tied to the panel by an id fixed at
 * construction. Devices can be replaced as a whole set, while device groups are changed only
 * through the live set the getter returns.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.HashSet;
import java.util.Set;

/**
 * The devices and device groups a message panel lets the sender choose from.
 */
public class MessagePanelDeviceFilter extends AbstractModelWithUuid {

    private long messagePanelId;
    private Set<MessagePanelDevice> devices = new HashSet<MessagePanelDevice>();
    private Set<MessagePanelDeviceGroup> deviceGroups = new HashSet<MessagePanelDeviceGroup>();

    public MessagePanelDeviceFilter(long messagePanelId) {
        this.messagePanelId = messagePanelId;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public Set<MessagePanelDevice> getDevices() {
        return devices;
    }

    public void setDevices(Set<MessagePanelDevice> devices) {
        this.devices = devices;
    }

    public Set<MessagePanelDeviceGroup> getDeviceGroups() {
        return deviceGroups;
    }

    /**
     * Leaves messagePanelId at 0 and both sets empty; being private, it cannot be called from
     * other classes.
     */
    @SuppressWarnings("unused")
    private MessagePanelDeviceFilter() {
    }
}
