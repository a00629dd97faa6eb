/*
 * Formats a Messages bundle template with MessageFormat, filling {0}, {1} and so on with the
 * arguments in order.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.text.MessageFormat;

/**
 * Builds localized messages.
 */
public class StandardMessages {

    /**
     * Returns the message of the given key, formatted with the given arguments.
     */
    public static String newInstance(String key, Object... args) {
        return MessageFormat.format(Localization.getMessage(key), args);
    }
}
