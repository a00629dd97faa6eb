/*
 * Builds exceptions by reflection: the message is looked up by key, formatted with the arguments
 * and passed to a String constructor, and any reflection failure becomes an
 * IllegalArgumentException worded through a fixed key.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

/**
 * This class contains several utility functions to construct descriptive
 * error messages.
 * 
 */
public class StandardExceptions {

    private static final String errorKey;
    
    static {
        char[] chars = "".toCharArray();
        int value = 0;
        // Each character is XORed with a key that repeats every five positions.
        for (int c = 0; c < chars.length; ++c) {
            switch(c % 5) {
                case 0: value = 64; break;
                case 1: value = 32; break;
                case 2: value = 120; break;
                case 3: value = 39; break;
                case 4: value = 29; break;
            }
            chars[c] = (char)(chars[c] ^ value);
        }
        
        errorKey = new String(chars).intern();
    }
    
    /**
     * A null key uses the no-argument constructor and ignores args; otherwise clazz needs a public
     * one-String constructor. The exception is returned, not thrown, so callers write throw
     * newInstance(...).
     */
    public static <T> T newInstance(Class<T> clazz, String key, Object... args) {
        try {
            if (key == null) {
                return clazz.newInstance();
            } else {
                return clazz.getConstructor(String.class).newInstance(MessageFormat.format(Localization.getErrorMessage(key), args));
            }
        } catch (InstantiationException e) {
            // The failure's own message is the only format argument, and the original exception is
            // not kept as a cause.
            throw new IllegalArgumentException(MessageFormat.format(Localization.getErrorMessage(errorKey), e.getMessage()));
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(MessageFormat.format(Localization.getErrorMessage(errorKey), e.getMessage()));
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(MessageFormat.format(Localization.getErrorMessage(errorKey), e.getMessage()));
        } catch (InvocationTargetException e) {
            throw new IllegalArgumentException(MessageFormat.format(Localization.getErrorMessage(errorKey), e.getMessage()));
        }
    }
}
