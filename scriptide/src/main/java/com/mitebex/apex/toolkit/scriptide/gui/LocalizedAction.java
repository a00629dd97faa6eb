/*
 * Base for Swing actions whose key binding, texts, key code and icon are read from a resource
 * bundle named by the subclass. The constructor only stores the base name, and the values appear
 * only once setActionResource runs. That method loads the bundle for Locale.US and fills up to six
 * action values, each in its own try, so a missing key skips only that value and is logged at
 * debug level. The action value keys and bundle keys in strings are decoded once, at class load,
 * by decodeString.
 */
package com.mitebex.apex.toolkit.scriptide.gui;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * A base class for localizable actions whose values are read from a resource bundle.
 * 
 * 
 */
abstract class LocalizedAction extends AbstractAction {

    /** The serial version UID. */
    private static final long serialVersionUID = 6063969053369639386L;

    /** The action's resource bundle. */
    private String baseName;

    /** Action value keys and bundle keys. */
    private static final String[] strings = { decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString(""), decodeString(""), decodeString(""), decodeString(""),
            decodeString("") };

    /**
     * Only debug output goes here, because each bundle entry is optional.
     */
    private static final Logger logger = Logger.getLogger(LocalizedAction.class);

    /**
     * Creates the action.
     * 
     * @param name The base name of the resource bundle for this action.
     */
    protected LocalizedAction(final String name) {
        this.baseName = name;
    }

    /** Sets the action resources. */
    protected void setActionResource() {

        // The locale is fixed to US, so the default locale is ignored; a missing bundle is not
        // caught and propagates to the caller.
        ResourceBundle bundle = ResourceBundle.getBundle(this.baseName, Locale.US);

        // Set keystroke
        try {
            // The bundle text is trimmed and parsed by KeyStroke.getKeyStroke, which yields null
            // for text it cannot parse.
            this.putValue(strings[6], KeyStroke.getKeyStroke(bundle
                    .getString(strings[1]).trim()));
        } catch (java.util.MissingResourceException e) {
            logger.debug(e.toString(), e);
        }

        try {
            this.putValue(strings[7], bundle.getString(strings[9]).trim());
        } catch (java.util.MissingResourceException e) {
            logger.debug(e.toString(), e);
        }

        // Set keycode
        try {
            // The bundle value names a public static KeyEvent field, read with getInt(null); for
            // example "VK_S" yields 83. An unknown name becomes a RuntimeException instead of
            // being logged.
            Field field = KeyEvent.class.getField(bundle.getString(strings[4]).trim());
            this.putValue(strings[2], field.getInt(null));
        } catch (java.util.MissingResourceException e) {
            logger.debug(e.toString(), e);
        } catch (java.lang.NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (java.lang.IllegalAccessException e) {
            throw new RuntimeException(e);
        }

        try {
            this.putValue(strings[11], bundle.getString(strings[3]).trim());
        } catch (java.util.MissingResourceException e) {
            logger.debug(e.toString(), e);
        }

        try {
            this.putValue(strings[5], bundle.getString(strings[0]).trim());
        } catch (java.util.MissingResourceException e) {
            logger.debug(e.toString(), e);
        }

        // Set icon
        try {
            // The icon path is resolved through the system class loader; only a missing bundle key
            // is caught here, so other failures propagate.
            this.putValue(strings[10],
                    new ImageIcon(ClassLoader.getSystemClassLoader().getResource(bundle.getString(strings[8]).trim())));
        } catch (java.util.MissingResourceException e) {
            logger.debug(e.toString(), e);
        }
    }

    /** Decodes the given string by XORing each character with a rotating key. */
    private static String decodeString(String string1) {
        // toCharArray copies the argument. The key depends on the index modulo 5: 23, 60, 39, 29,
        // 26, so index 9 gives remainder 4 and key 26.
        char[] chars = string1.toCharArray();
        for (int i = 0, xorLen = chars.length; i < xorLen; i++) {
            int x = i % 5;
            int xor = 26;
            switch (x) {
            case 0:
                xor = 23;
                break;
            case 1:
                xor = 60;
                break;
            case 2:
                xor = 39;
                break;
            case 3:
                xor = 29;
                break;
            default:
                xor = 26;
                break;
            }
            chars[i] ^= xor;
        }

        return new String(chars).intern();
    }
}
