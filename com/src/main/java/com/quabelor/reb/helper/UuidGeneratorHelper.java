package com.quabelor.reb.helper;

/**
 * Random Unique Identifier Generator
 */
public class UuidGeneratorHelper {

	private static final char[] CHARS = "".toCharArray();	

    private UuidGeneratorHelper() {
	}

    /**
     * Generates a random identifier of the given length from the full character set.
     *
     * @return A random identifier string
     */
    public static String uuid(int length) {
        return uuid(length, CHARS.length);
    }

    public static String uuid(int length, int range) {
        if (range > CHARS.length) {
            throw new IllegalArgumentException();
        }

        char[] result = new char[length];

		for (int i = 0; i < length; i++) {
		    result[i] = CHARS[(int) (Math.random() * range)];
		}

        return new String(result);
    }

    public static String uuid() {
        char[] result = new char[36];
        result[23] = '-';
        result[18] = '-';
        result[13] = '-';
        result[8] = '-';
        result[14] = '4'; // random UUID

		for (int i = 0; i < 36; i++) {
		    if (result[i] == 0) {
		        int r = (int) (Math.random() * 16);
		        result[i] = CHARS[(i == 19) ? ((r & 0x03) | 0x08) : (r & 0x0f)];
		    }
		}

        return new String(result);
    }
}
