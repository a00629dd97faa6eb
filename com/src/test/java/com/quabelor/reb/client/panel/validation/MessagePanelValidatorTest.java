/*
 * Checks MessagePanelValidator on MessagePanel names and descriptions and on a DeviceFilter. An
 * empty name fails, while names up to 100 characters and descriptions up to 2000 pass. A filter
 * fails while empty or holding only a group built with its last flag false. It passes once a group
 * with that flag true is added.
 */
package com.quabelor.reb.client.panel.validation;

import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DeviceNameGroup;
import com.quabelor.reb.client.panel.MessagePanel;

import java.util.Arrays;

import org.junit.Test;

public class MessagePanelValidatorTest {

    private final MessagePanelValidator validator = new MessagePanelValidator();

    private static MessagePanel panel(String name, String description) {
        MessagePanel panel = new MessagePanel();
        panel.setName(name);
        panel.setDescription(description);
        return panel;
    }

    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'x');
        return new String(chars);
    }

    @Test
    public void nameIsRequiredAndLimitedTo100Characters() {
        assertTrue(validator.validateName(panel("", null)).isError());
        // 100 and 101 characters sit on either side of the inclusive limit.
        assertTrue(validator.validateName(panel(text(100), null)).isSuccess());
        assertTrue(validator.validateName(panel(text(101), null)).isError());
    }

    @Test
    public void descriptionIsLimitedTo2000Characters() {
        assertTrue(validator.validateDescription(panel("n", text(2000))).isSuccess());
        assertTrue(validator.validateDescription(panel("n", text(2001))).isError());
    }

    @Test
    public void deviceFilterNeedsASelectedOrVisibleDevice() {
        DeviceFilter filter = new DeviceFilter();
        assertTrue(validator.validateDeviceFilter(filter).isError());

        // A group whose two boolean flags are both false still leaves the filter failing.
        filter.getAvailableDeviceGroups().put("hidden", new DeviceNameGroup(1, "hidden", "Hidden", false, false));
        assertTrue(validator.validateDeviceFilter(filter).isError());

        // Adding a group whose last flag is true makes the same filter pass.
        filter.getAvailableDeviceGroups().put("visible", new DeviceNameGroup(2, "visible", "Visible", false, true));
        assertTrue(validator.validateDeviceFilter(filter).isSuccess());
    }
}
