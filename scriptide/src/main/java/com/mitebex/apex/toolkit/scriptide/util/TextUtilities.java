package com.mitebex.apex.toolkit.scriptide.util;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.StringTokenizer;

/**
 * Generic methods for working with text.
 *
 */
public class TextUtilities {
    private static final String[] strings;
    
    static {
        final String[] str = new String[7];
        str[0] = "";
        str[1] = "";
        str[2] = "";
        str[3] = "";
        str[4] = "";
        str[5] = "";
        str[6] = "";
        decrypt(str);
        strings = str;
    }

    /**
     * Copy text from one stream to another, line by line.
     * @param fromStream the source text
     * @param toStream write the text in this stream
     * @param append not used
     * @exception IOException if an error occurs.
     */
    public static void copy(BufferedReader fromStream, BufferedWriter toStream, boolean append)
    throws IOException {

        Validator.nonnull(fromStream);
        Validator.nonnull(toStream);

        /* write each line from fromStream to toStream */
        String currentLine = fromStream.readLine();

        while (currentLine != null) {
            toStream.write(currentLine);
            toStream.write("\n");
            currentLine = fromStream.readLine();
        }
    }

    /**
     * Copy text from a stream into a String
     * @param streamToRead text from this stream
     * @return the data from the stream
     * @exception IOException if an error occurs.
     */
    public static String read(BufferedReader streamToRead)
    throws IOException {

        Validator.nonnull(streamToRead);

        StringWriter s = new StringWriter();
        BufferedWriter sb = new BufferedWriter(s);

        copy(streamToRead, sb, false);
        sb.flush();

        return s.toString();
    }

    /**
     * Builds a color from its string representation.
     * @param color the string representation of the color
     * @return the color represented by the string
     */
    public static Color parseColor(String color) {
        Validator.nonempty(color);
        StringTokenizer str = new StringTokenizer(color, "");
        Color col = new Color(Integer.parseInt(str.nextToken()), Integer.parseInt(str.nextToken()), Integer.parseInt(str.nextToken()));

        return col;
    }

    /**
     * Parse a string representation of a dimension.
     * @param dimension the string representation of a dimension.
     * @return the dimension from the string
     */
    public static Dimension parseDimension(String dimension) {
        Validator.nonempty(dimension);
        StringTokenizer str = new StringTokenizer(dimension, "");
        Dimension dim = new Dimension(Integer.parseInt(str.nextToken()), Integer
        .parseInt(str.nextToken()));

        return dim;
    }
    
    /**
     * Returns the part of the string between the first opening marker and
     * the last closing marker.
     * 
     */
    public static String removeHTMLTag(String s) {
        int start = 0;
        int end = s.length();
        int tag = s.toUpperCase().indexOf(strings[0]);
        if (tag >= 0) {
            start = tag + 6;
        }
        tag = s.toUpperCase().lastIndexOf(strings[1]);
        if (tag >= 6) {
            end = tag;
        }
        return s.substring(start, end);
    }
    
    protected static String encodeXmlAttribute(String in) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == '<') {
                out.append(strings[2]);
            } else if (c == '"') {
                out.append(strings[5]);
            } else if (c == '>') {
                out.append(strings[6]);
            } else if (c == '\'') {
                out.append(strings[3]);
            } else if (c == '&') {
                out.append(strings[4]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    protected static String unEncodeXmlAttribute(String in) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < in.length(); i++) {
            char c = in.charAt(i);
            if (c == '&' && i < in.length() - 3) {
                char s1 = in.charAt(i + 1);
                char s2 = in.charAt(i + 2);
                char s3 = in.charAt(i + 3);
                if (s1 == 'l' && s2 == 't') {
                    i += 3;
                    out.append('<');
                } else if (s1 == 'g' && s2 == 't') {
                    i += 3;
                    out.append('>');
                } else if (s1 == 'q' && s2 == 'u' && s3 == 'o') {
                    i += 5;
                    out.append('"');
                } else if (s1 == 'a' && s2 == 'p' && s3 == 'o') {
                    i += 5;
                    out.append('\'');
                } else if (s1 == 'a' && s2 == 'm' && s3 == 'p') {
                    i += 4;
                    out.append('&');
                } else {
                    out.append(c);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** decodes each string of the array in place with a repeating XOR key */
    private static void decrypt(String[] strings) {
        for (int i = 0; i < strings.length; i++) {
            char[] chars = strings[i].toCharArray();
            int value = 0;
            for (int c = 0; c < chars.length; ++c) {
                switch(c % 5) {
                    case 0: value = 55; break;
                    case 1: value = 30; break;
                    case 2: value = 101; break;
                    case 3: value = 104; break;
                    case 4: value = 65; break;
                }
                chars[c] = (char)(chars[c] ^ value);
            }

            strings[i] = new String(chars).intern();
        }
    }
}
