package com.quabelor.reb.helper;

import java.util.Collections;
import java.util.List;

/**
 * A set of utilities useful to ease the handling of null values.
 */
public class NullUtil {

    /** Suffix appended to the message of a failed null assertion. */
    private static final String suffix;

    private NullUtil() {
        // Utility class
    }

    /**
     * Asserts the object is not null. If the reference is <code>null</code>, an
     * {@code IllegalArgumentException} will be thrown.
     *
     * @param obj
     *            The object check for null
     * @param msg
     *            The message to display on error. The message will be appended
     *            with the string suffix if <code>obj</code> is null.
     */
    public static void assertNotNull(Object obj, String msg) {
        if (obj == null) {
            final String err = msg + suffix;
            throw new IllegalArgumentException(err);
        }
    }

    /**
     * Checks if the string argument is null and if so substitutes an empty string.
     *
     * @param s
     *            The string to clean
     * @return The string itself or an empty string if the argument is null.
     */
    public static String nullCleanString(final String s) {
        return s == null ? "" : s;
    }

    /**
     * Returns the <code>toString()</code> of the object passed in, or an empty
     * string if the object is null.
     *
     * @param s
     *            The object to call <code>toString()</code> on
     * @return <code>s.toString()</code>, or an empty string if
     *         <code>s == null</code>
     */
    public static String nullSafeToString(final Object s) {
        return s == null ? "" : s.toString();
    }

    /**
     * Converts the argument into a <code>boolean</code> where a <code>null</code>
     * value is converted to false.
     *
     * @param value
     *            The <code>Boolean</code> to convert to a primitive. The value can be null.
     * @return The primitive <code>boolean</code> value.
     */
    public static boolean falseIfNull(final Boolean value) {
        return value == null ? false : value;
    }

    /**
     * Checks the given list to see if it is <code>null</code>. If the list is null an
     * empty list is returned.
     *
     * @param list
     *            The list to null check. The list can be <code>null</code>.
     * @return The list itself or an empty list if the parameter is <code>null</code>.
     */
    public static List<?> nullCleanList(List<?> list) {
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Compares two objects and returns true if they are equal. If neither value is null
     * {@link Object#equals(Object)} is called on the first argument with the second one passed in.
     * If either argument is <code>null</code>, <code>false</code> is returned.
     *
     * @param a
     *            First argument to test equality of with the second argument
     * @param b
     *            Second argument to test equality of with the first argument
     * @return <code>true</code> if neither argument is <code>null</code> and they
     *         are equal.
     */
    public static boolean equals(final Object a, final Object b) {
        if (a == null || b == null) {
            return false;
        }

        if (a == b) {
            return true;
        }

        return a.equals(b);
    }

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int i = 0;

        do {
            int key;

            switch (i % 5) {
                case 0: key = 57; break;
                case 1: key = 86; break;
                case 2: key = 122; break;
                case 3: key = 81; break;
                default: key = 113;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        suffix = new String(chars).intern();
    }
}
