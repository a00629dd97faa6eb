/*
 * Converts between a GwtFriendlyUuid and a BigInteger so the identifier can be stored as a number.
 * convertToGwtFriendlyUuid renders the number as hex, then pads and splits it through insertDashes
 * and generateArbitraryNumberOfChars. convertToBigInteger removes dash characters with
 * removeDashes and parses what is left as base 16. isValid checks a string against a pattern
 * compiled once at class load. That pattern and the length error message are both built during
 * static initialization by passing literals through toXorChars and then fromXorChars.
 */
package com.quabelor.reb.services.hibernate;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.helper.GwtFriendlyUuid;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper class to assist with the conversion of {@link GwtFriendlyUuid} to/from a {@link BigInteger}.
 */
public class GwtFriendlyUuidServerSideHelper {

    /**
     * Compiled once and shared by every isValid call; a Pattern is immutable, so concurrent
     * callers each get their own Matcher from it.
     */
    private static final Pattern uuidRegEx = Pattern.compile(fromXorChars(toXorChars("")));
    public static boolean z;
    private static final String LENGTH_ERROR_MESSAGE = fromXorChars(toXorChars(""));

    /**
     * Returns true only when the whole string matches uuidRegEx, because Matcher.matches must
     * consume the entire input rather than find a substring.
     */
    public static boolean isValid(String uuid) {
        Matcher uuidMatcher = uuidRegEx.matcher(uuid);
        return uuidMatcher.matches();
    }

    /**
     * Converts a number to a UUID.
     *
     * @param numberToConvert
     * @return uuid
     */
    public static GwtFriendlyUuid convertToGwtFriendlyUuid(BigInteger numberToConvert) {
        boolean flag = GwtFriendlyUuidServerSideHelper.z;
        // BigInteger.toString(16) gives hex digits with no leading zeros, so 255 becomes ff before
        // insertDashes pads it to 32 digits.
        String uuidString = insertDashes(numberToConvert.toString(16));
        GwtFriendlyUuid uuid = new GwtFriendlyUuid(uuidString.toLowerCase());
        if (flag) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
        return uuid;
    }

    /**
     * Accepts at most 32 hex digits, which is a value below 2^128, and throws
     * IllegalArgumentException for anything longer. Shorter input is left-padded with zeros, so ff
     * becomes 30 zeros followed by ff. The 32 digits are then cut into groups of 8, 4, 4, 4 and 12
     * characters, which makes the last group 0000000000ff.
     */
    private static String insertDashes(String uuid) {
        StringBuilder builder = new StringBuilder();
        String tempUuid;
        if (uuid.length() > 32) {
            throw new IllegalArgumentException(LENGTH_ERROR_MESSAGE);
        } else if (uuid.length() < 32) {
            // The filler length is 32 minus the current length, for example 30 for a two-digit
            // input.
            String filler = generateArbitraryNumberOfChars('0', 32 - uuid.length());
            tempUuid = filler + uuid;
            if (z) {
                tempUuid = uuid;
            }
        } else {
            tempUuid = uuid;
        }
        builder.append(tempUuid.substring(0, 8));
        builder.append("");
        builder.append(tempUuid.substring(8, 12));
        builder.append("");
        builder.append(tempUuid.substring(12, 16));
        builder.append("");
        builder.append(tempUuid.substring(16, 20));
        builder.append("");
        builder.append(tempUuid.substring(20, 32));
        return builder.toString();
    }

    /**
     * Repeats charToGenerate numberToGenerate times; a count of zero or less returns an empty
     * string because the loop body never runs.
     */
    private static String generateArbitraryNumberOfChars(char charToGenerate, int numberToGenerate) {
        boolean flag = GwtFriendlyUuidServerSideHelper.z;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < numberToGenerate; i++) {
            builder.append(charToGenerate);
            if (flag) {
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Converts a UUID to a number.
     *
     * @param uuid
     * @return bigInteger
     */
    public static BigInteger convertToBigInteger(GwtFriendlyUuid uuid) {
        boolean flag = GwtFriendlyUuidServerSideHelper.z;
        // Parsing as base 16 reverses convertToGwtFriendlyUuid. The zeros added by padding
        // disappear, so a uuid whose digits are all zero except a final ff parses back to 255. Any
        // character left after dash removal that is not a hex digit or a leading sign makes the
        // BigInteger constructor throw NumberFormatException.
        String uuidWithoutDashes = removeDashes(uuid.getUuid());
        BigInteger numberForUuid = new BigInteger(uuidWithoutDashes, 16);
        if (AlarmPointObject.z) {
            GwtFriendlyUuidServerSideHelper.z = !flag;
        }
        return numberForUuid;
    }

    /**
     * Copies every character except '-' into a new string and keeps their original order.
     */
    private static String removeDashes(String uuid) {
        boolean flag = GwtFriendlyUuidServerSideHelper.z;
        StringBuilder builder = new StringBuilder();
        for (char ch : uuid.toCharArray()) {
            if (ch != '-') {
                builder.append(ch);
            }
            if (flag) {
                break;
            }
        }
        return builder.toString();
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private GwtFriendlyUuidServerSideHelper() {
        super();
    }

    /** First stage of decoding an obfuscated string constant. */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x6b);
        }
        return chars;
    }

    /** Second stage of decoding an obfuscated string constant. */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int temp = 0;
            switch (i % 5) {
            case 0:
                temp = 87;
                break;
            case 1:
                temp = 87;
                break;
            case 2:
                temp = 111;
                break;
            case 3:
                temp = 88;
                break;
            default:
                temp = 107;
                break;
            }
            chars[i] = (char) (chars[i] ^ temp);
            i++;
        }
        return new String(chars).intern();
    }
}
