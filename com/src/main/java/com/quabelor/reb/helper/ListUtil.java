package com.quabelor.reb.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * This helper class is a set of convenience methods for working with data.
 */
public class ListUtil {
    private static final String defaultSeparator;

    // Decodes the obfuscated string constant.
    static {
        char[] chars = "".toCharArray();
        int i = 0;

        do {
            int key;

            switch (i % 5) {
                case 0: key = 57; break;
                case 1: key = 66; break;
                case 2: key = 35; break;
                case 3: key = 90; break;
                default: key = 68;
            }

            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);

        defaultSeparator = new String(chars).intern();
    }

    private ListUtil() {
        // Utility class
    }

    /**
     * Convert a list of strings to a string. Blank elements are skipped.
     *
     * @param c         - The list of strings to be converted to string.
     * @param separator - The separator placed between the elements, followed by
     *                  a space. If <code>null</code>, a default separator is used.
     * @return The string representation of the list.
     */
    public static String listToString(final List<String> c, String separator) {
        final String sep = separator == null ? defaultSeparator : separator + " ";
        boolean firstReached = false;
        String buffer = "";

        if (c != null) {
            StringBuilder list = new StringBuilder();

            for (final String item : c) {
                if (item != null && !item.trim().isEmpty()) {
                    if (!firstReached) {
                        firstReached = true;
                    } else {
                        list.append(sep);
                    }

                    list.append(item);
                }
            }

            buffer = list.toString();
        }

        return buffer;
    }

    /**
     * Convert a list of strings to a string using a comma as a separator.
     *
     * @param c - The list of strings to be converted to string.
     * @return The string representation of the list
     */
    public static String listToString(final List<String> c) {
        return listToString(c, ",");
    }

    /**
     * Convert a string to a list of trimmed, non-blank strings.
     *
     * @param s         The string representation of a list of objects
     * @param separator The regular expression used to separate the elements in the
     *                  string. If not specified, a comma will be used.
     * @return The list of string objects
     */
    public static List<String> stringToList(final String s, String separator) {
        final List<String> list = new ArrayList<String>();
        final String sep = separator == null ? "," : separator;

        if (s != null) {
            String[] items = s.split(sep);
            String[] itemArray = items;
            int elementNumber = itemArray.length;
            int i = 0;

            do {
                if (i >= elementNumber) {
                    break;
                }

                String element = itemArray[i];

                if (element != null && element.trim().length() > 0) {
                    list.add(element.trim());
                }

                ++i;
            } while (true);
        }

        return list;
    }

    /**
     * Inserts new element in the specified list at the specified location
     * clamping that index to the range 0 to list's size.
     *
     * @param list  - the list to add the element to.
     * @param index - the index to attempt to insert at.
     * @param value - the value to add to the list.
     */
    public static <E> void addWithClamp(List<E> list, int index, E value) {
        int listIndex = clamp(index, 0, list.size());
        list.add(listIndex, value);
    }

    public static <E> void move(List<E> list, int newIndex, E value) {
        int clampedNewIndex = clamp(newIndex, 0, list.size() - 1);
        int oldIndex = list.indexOf(value);

        if (oldIndex != -1 && oldIndex != newIndex) {
            list.remove(value);
            list.add(clampedNewIndex, value);
        }
    }

    public static String getStringValueInList(List<String> list, int index) {
        String value = "";

        if (list != null && list.size() > index && index >= 0) {
            value = NullUtil.nullCleanString(list.get(index));
        }

        return value;
    }

    private static int clamp(int number, int min, int max) {
        return Math.max(min, Math.min(number, max));
    }
}
