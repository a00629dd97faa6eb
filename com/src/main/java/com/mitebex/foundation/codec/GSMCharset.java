/*
 * Tests whether text can be sent in the GSM alphabet by looking up each character in two constant
 * tables, the basic set and the extension set. The class has only static members and a private
 * constructor, so it is never instantiated.
 */
package com.mitebex.foundation.codec;

/**
 * The GSM 03.38 default alphabet (with its extension table) that SMS text is sent in.
 */
public final class GSMCharset
{
    private static final String BASIC =
        "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
        + "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u00c6\u00e6\u00df\u00c9"
        + " !\"#\u00a4%&'()*+,-./0123456789:;<=>?"
        + "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
        + "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";

    private static final String EXTENSION = "\f^{}\\[~]|\u20ac";

    private GSMCharset()
    {
    }

    /** True when every character of the text is in the GSM alphabet. */
    public static boolean isGsmEncodable(String text)
    {
        // Null text counts as encodable.
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Each char is searched linearly in both tables, so the cost grows with text length
            // times table length; a char found in either table passes, and the first char found in
            // neither ends the check with false.
            if (BASIC.indexOf(c) < 0 && EXTENSION.indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
