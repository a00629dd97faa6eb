/*
 * Lists the device kinds, each with a display description, and converts text back to a kind by
 * constant name or by description.
 */
package com.mitebex.apex.model.devices;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of device a person can be reached on.
 */
public enum DeviceType {
    APPLE_PUSH("Apple Push"),
    BES("BlackBerry"),
    BROWSER("Browser"),
    EMAIL("Email"),
    FAX("Fax"),
    GENERIC("Generic"),
    IM("Instant Messaging"),
    NUMERIC_PAGER("Numeric Pager"),
    TEXT_PAGER("Text Pager"),
    TEXT_PHONE("Text Phone"),
    VIRTUAL("Virtual"),
    VOICE("Voice");

    /** The kinds users see and pick devices of; the browser and virtual devices are the system's own. */
    public static final List<DeviceType> VIEWABLE_DEVICE_TYPES = Collections.unmodifiableList(Arrays.asList(
            APPLE_PUSH, BES, EMAIL, FAX, GENERIC, IM, NUMERIC_PAGER, TEXT_PAGER, TEXT_PHONE, VOICE));

    private final String description;

    private DeviceType(String description) {
        this.description = description;
    }

    /**
     * Returns the constant name, such as TEXT_PAGER. getDescription and getFormattedName both
     * return the display text, such as "Text Pager".
     */
    public String getName() {
        return name();
    }

    public String getDescription() {
        return description;
    }

    public String getFormattedName() {
        return description;
    }

    /** The kind named by the given constant name or description, ignoring case; null where none is. */
    public static DeviceType convertToDeviceType(String name) {
        if (name == null) {
            return null;
        }
        // Checks the kinds in declaration order and returns the first match. For example, "text
        // pager" matches TEXT_PAGER by its description and "text_pager" matches it by name, while
        // "TextPager" matches nothing and gives null.
        for (DeviceType type : values()) {
            if (type.name().equalsIgnoreCase(name) || type.description.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
