/*
 * Checked exception that updateFromDialog throws to reject entered values; PropertiesDialog shows
 * it and stays open.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

/**
 * Thrown when the values entered in a properties dialog are rejected.
 */
public class InvalidPropertiesException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidPropertiesException(String message) {
        super(message);
    }
}
