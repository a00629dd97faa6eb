/*
 * Stateless string helpers: blank tests, whitespace and case normalizing, case-insensitive lookup,
 * charset classification, salted password hashing, random alias keys and CRC-32 checksums. The
 * only shared state is the static SecureRandom behind alias key generation, and isValidChecksum
 * recomputes its value through getChecksum.
 */
package com.mitebex.foundation.utility;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.zip.CRC32;

/**
 * String helpers shared by the server code.
 */
public final class StringUtility
{
    /** The smallest character encoding a text fits in. */
    public enum Encoding
    {
        /**
         * Ordered from narrowest to widest; getEncoding returns the widest class any character
         * needs.
         */
        SEVEN_BIT, EIGHT_BIT, UNICODE
    }

    /**
     * 62 characters, so each alias key character is drawn uniformly from letters of both cases and
     * digits.
     */
    private static final char[] ALIAS_KEY_CHARS =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtility()
    {
    }

    /** True for null and for text of blanks only. */
    public static boolean isEmptyString(String s)
    {
        // trim strips every leading and trailing character up to U+0020, so text made only of
        // control characters also counts as empty.
        return s == null || s.trim().length() == 0;
    }

    /** Makes each run of blanks and tabs a single blank; line breaks stay. */
    public static String removeExtraSpaces(String s)
    {
        if (s == null) {
            return null;
        }
        return s.replaceAll("[ \\t]+", " ");
    }

    /** The text with its first letter in upper case and the rest in lower case. */
    public static String initialUpperCase(String s)
    {
        if (s == null || s.length() == 0) {
            return s;
        }
        // Example: "hELLO" becomes "Hello"; both case changes follow the default locale's rules.
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    public static boolean containsIgnoreCase(Collection<String> values, String value)
    {
        if (values == null || value == null) {
            return false;
        }
        for (String v : values) {
            // equalsIgnoreCase returns false for a null argument, so null entries in the
            // collection never match.
            if (value.equalsIgnoreCase(v)) {
                return true;
            }
        }
        return false;
    }

    public static List<String> asStringList(Collection<?> values)
    {
        List<String> list = new ArrayList<String>();
        if (values != null) {
            for (Object v : values) {
                // Null elements stay null in the list instead of becoming the text "null".
                list.add(v == null ? null : v.toString());
            }
        }
        return list;
    }

    public static Encoding getEncoding(String text)
    {
        // Starts at the narrowest class, so null and empty text give SEVEN_BIT.
        Encoding encoding = Encoding.SEVEN_BIT;
        if (text == null) {
            return encoding;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A character above 0xFF cannot fit in 8 bits, so the scan stops at once; "é" (0xE9)
            // alone gives EIGHT_BIT, "€" (0x20AC) gives UNICODE.
            if (c > 0xFF) {
                return Encoding.UNICODE;
            }
            if (c > 0x7F) {
                encoding = Encoding.EIGHT_BIT;
            }
        }
        return encoding;
    }

    /** One-way hash of a password with its salt (SHA-256, Base64). */
    public static String encrypt(String password, byte[] salt)
    {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (salt != null) {
                // The salt is hashed before the password bytes, so one password with two salts
                // gives two digests; a null salt hashes the password alone.
                digest.update(salt);
            }
            byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            // Wrapped in an unchecked exception so callers need not declare the checked one.
            throw new IllegalStateException(e);
        }
    }

    public static String generateRandomAliasKey(int size)
    {
        // A size of zero gives an empty key; a negative size makes the StringBuilder constructor
        // throw NegativeArraySizeException.
        StringBuilder key = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            key.append(ALIAS_KEY_CHARS[RANDOM.nextInt(ALIAS_KEY_CHARS.length)]);
        }
        return key.toString();
    }

    /** CRC-32 of the text's bytes in the given encoding, as hex. */
    public static String getChecksum(String text, String encoding) throws UnsupportedEncodingException
    {
        CRC32 crc = new CRC32();
        // The bytes depend on the encoding, so the same text can give different checksums in UTF-8
        // and ISO-8859-1; an unknown encoding name throws UnsupportedEncodingException.
        crc.update(text.getBytes(encoding));
        // Lowercase hex without leading zeros: a CRC of 0x0000ABCD yields "abcd" and a CRC of zero
        // yields "0".
        return Long.toHexString(crc.getValue());
    }

    public static boolean isValidChecksum(String text, String encoding, String checksum)
        throws UnsupportedEncodingException
    {
        // A null checksum is false without hashing; the comparison ignores case, so "ABCD" matches
        // a computed "abcd".
        return checksum != null && checksum.equalsIgnoreCase(getChecksum(text, encoding));
    }
}
