package com.mitebex.apex.toolkit.scriptide.util;

import java.io.File;
import java.util.Vector;

/**
 * Utility for validating parameters to class and method invocations.
 *
 */
public class Validator {

    private static final String[] messages;
    public static int flag;
    
    static {
        final String[] str = new String[12];
        str[0] = "";
        str[1] = "";
        str[2] = "";
        str[3] = "";
        str[4] = "";
        str[5] = "";
        str[6] = "";
        str[7] = "";
        str[8] = "";
        str[9] = "";
        str[10] = "";
        str[11] = "";
        decrypt(str);
        messages = str;
    }

    /**
     * Assert that the given object is not null.
     * @param subject the object to be checked
     * @throws IllegalArgumentException if the object is null.
     */
    public static void nonnull(Object subject) {
        if (subject == null) throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[9]);
    }

    /**
     * Assert that the given string is neither null nor blank.
     * @param subject the string to be checked
     * @throws IllegalArgumentException if the string is null or blank.
     */
    public static void nonempty(String subject) {
        nonnull(subject);
        if (subject.trim().length() == 0) throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[5]);
    }

    /**
     * Assert that the given file path points to
     * an existing file.
     * @param subject the path to be checked.
     * @throws IllegalArgumentException if the path does not contain a file.
     */
    public static void filePath(File subject) {
        nonnull(subject);
        if (!subject.exists())
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[3], subject.getAbsolutePath());
        if (!subject.isFile())
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[2], subject.getAbsolutePath());
    }

    /**
     * Assert that the given directory path points to
     * an existing directory.
     * @param subject the path to be checked.
     * @throws IllegalArgumentException if the path does not contain a folder.
     */
    public static void dirPath(File subject) {
        nonnull(subject);
        if (!subject.exists())
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[3], subject.getAbsolutePath());
        if (!subject.isDirectory())
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[4], subject.getAbsolutePath());
    }

    /**
     * Assert that the given file path does not point to
     * an existing folder.
     * @param subject the path to be checked.
     * @throws IllegalArgumentException if the path contains a folder.
     */
    public static void notDirPath(File subject) {
        nonnull(subject);
        if (subject.exists() && subject.isDirectory())
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[1], subject.getAbsolutePath());
    }

    /**
     * Assert that the given element is valid CDATA.
     * @param subject the string to be checked.
     * @throws IllegalArgumentException if the string is not valid CDATA.
     */
    public static void cdata(String subject) {
        nonnull(subject);
        if (subject.contains(messages[6]))
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[7], subject);
    }

    /**
     * Assert that <code>subject >= min && subject <= max</code>.
     * @param subject the number to be checked.
     * @param min the lower bound
     * @param max the upper bound
     * @throws IllegalArgumentException if the number is not in the range.
     */
    public static void inRange(int subject, int min, int max) {
        if (subject < min || subject > max) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[11], subject, min, max);
        }
    }


    /**
     * Assert that <code>subject > 0</code>.
     * @param subject the number to be checked.
     * @throws IllegalArgumentException if subject is not positive.
     */
    public static void positive(int subject) {
        if (subject <= 0) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[0], subject);
        }
    }

    /**
     * Assert that <code>subject > 0</code>.
     * @param subject the number to be checked.
     * @throws IllegalArgumentException if subject is not positive.
     */
    public static void positive(long subject) {
        if (subject <= 0) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[0], subject);
        }
    }

    /**
     * Assert that <code>subject</code> contains <code>member</code>.
     * @param subject the vector to be checked.
     * @param member  the element expected to be in the vector.
     * @throws IllegalArgumentException if <code>member</code> is not in <code>subject</code>.
     */
    public static void contains(Vector subject, Object member) {
        nonnull(subject);
        nonnull(member);

        if (!subject.contains(member)) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[10], member.toString());
        }
    }

    /**
     * Assert that <code>subject</code> does not contain <code>member</code>.
     * @param subject the vector to be checked.
     * @param member  the element expected not to be in the vector.
     * @throws IllegalArgumentException if <code>member</code> is in <code>subject</code>.
     */
    public static void doesNotContain(Vector subject, Object member) {
        nonnull(subject);
        nonnull(member);

        if (subject.contains(member)) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, messages[8], member.toString());
        }
    }

    /** decodes each string of the array in place with a repeating XOR key */
    private static void decrypt(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            char[] chars = strings[i].toCharArray();
            int value = 0;
            for (int c = 0; c < chars.length; ++c) {
                switch(c % 5) {
                    case 0: value = 58; break;
                    case 1: value = 38; break;
                    case 2: value = 83; break;
                    case 3: value = 117; break;
                    case 4: value = 57; break;
                }
                chars[c] = (char)(chars[c] ^ value);
            }

            strings[i] = new String(chars).intern();
        }
    }
}
