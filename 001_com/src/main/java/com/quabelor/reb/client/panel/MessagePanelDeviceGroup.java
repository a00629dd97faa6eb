package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * A group of devices shown on the device filter of a message panel.
 */
public class MessagePanelDeviceGroup extends AbstractModelWithUuid {

    private DeviceGroupType groupType;
    private boolean selected;
    private boolean visible;

    public MessagePanelDeviceGroup(DeviceGroupType groupType, boolean selected, boolean visible) {
        this.groupType = groupType;
        this.selected = selected;
        this.visible = visible;
    }

    public DeviceGroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(DeviceGroupType groupType) {
        this.groupType = groupType;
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

    @SuppressWarnings("unused")
    private MessagePanelDeviceGroup() {
    }
}
