/*
 * Keeps named string values in insertion order. Subclass constructors either parse a stored token
 * message or fill values through put. getTokenMessage writes the values back as encoded pairs, and
 * the typed getters read single values. Encoding every name and value keeps separators inside
 * values from splitting a pair.
 */
package com.mitebex.apex.audit.messages;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The structured details an audit entry carries in its token message, kept as
 * name=value pairs joined by '&amp;', names and values URL-encoded.
 */
abstract class TokenMessage {

    private static final String CHARSET = "UTF-8";

    /**
     * Insertion order is kept, so getTokenMessage writes the pairs in put order.
     */
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    protected TokenMessage() {
    }

    protected TokenMessage(String tokenMessage) {
        if (tokenMessage == null) {
            return;
        }
        for (String pair : tokenMessage.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped; only the first '=' splits, so
            // "a=b=c" maps a to "b=c".
            if (eq > 0) {
                values.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    protected void put(String name, Object value) {
        // Null values are not stored, so the name is absent rather than mapped to "null".
        if (value != null) {
            values.put(name, value.toString());
        }
    }

    protected String get(String name) {
        return values.get(name);
    }

    protected Long getLong(String name) {
        String value = values.get(name);
        if (value == null || value.length() == 0) {
            return null;
        }
        try {
            // Non-numeric text gives null instead of an exception.
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getTokenMessage() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A value "a b&c" is written as "a+b%26c".
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            // A malformed escape, such as a lone '%', keeps the raw text instead of failing the
            // parse.
            return s;
        }
    }

    @Override
    public String toString() {
        return getTokenMessage();
    }
}
