/*
 * Holds the selected and visible flags of one device group on a message panel's device filter; the
 * constructor sets both, and each can be changed through its setter.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * A group of devices shown on the device filter of a message panel.
 */
public class MessagePanelDeviceGroup extends AbstractModelWithUuid {

    private boolean selected;
    private boolean visible;

    public MessagePanelDeviceGroup(DeviceGroupType groupType, boolean selected, boolean visible) {
        this.selected = selected;
        this.visible = visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Leaves both flags false; being private, it cannot be called from other classes.
     */
    @SuppressWarnings("unused")
    private MessagePanelDeviceGroup() {
    }
}
