/*
 * Looks up localized strings by key in five resource bundles named under one package prefix. Each
 * public getter asks ResourceBundle.getBundle for its bundle on every call and returns the entry,
 * so a missing bundle or key throws MissingResourceException.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.util.ResourceBundle;

/**
 * Reads the localized labels, mnemonics, messages, error messages and XML
 * tags of the Script IDE from their resource bundles.
 */
public class Localization {

    private static final String PREFIX = "com.mitebex.apex.toolkit.scriptide.resources.";

    private static ResourceBundle bundle(String name) {
        return ResourceBundle.getBundle(PREFIX + name);
    }

    /** Returns the label of the given key. */
    public static String getLabel(String key) {
        return bundle("Labels").getString(key);
    }

    /** Returns the key code of the mnemonic of the given label key. */
    public static int getMnemonic(String key) {
        // Takes the first character left after trimming and upper-cases it to serve as the key
        // code. An entry that is blank after trimming throws StringIndexOutOfBoundsException.
        return Character.toUpperCase(bundle("Mnemonics").getString(key).trim().charAt(0));
    }

    /** Returns the message of the given key. */
    public static String getMessage(String key) {
        return bundle("Messages").getString(key);
    }

    /** Returns the error message of the given key. */
    public static String getErrorMessage(String key) {
        return bundle("Errors").getString(key);
    }

    /** Returns the XML tag of the given key. */
    public static String getXMLTag(String key) {
        return bundle("XMLTags").getString(key);
    }
}
