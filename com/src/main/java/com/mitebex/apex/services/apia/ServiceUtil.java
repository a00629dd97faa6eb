/*
 * Splits a client ID at its first '|': one method returns the trimmed text before it, and the
 * other checks that the trimmed text on each side is not empty.
 */
package com.mitebex.apex.services.apia;

/**
 * Reads the client IDs of the APIA agents, written as <code>domain|service</code>.
 */
public class ServiceUtil {

    private static final char SEPARATOR = '|';

    /**
     * @return the event domain part of the client ID, or an empty string when it has none
     */
    public static String getDomainFromClientID(String clientId) {
        if (clientId == null) {
            return "";
        }
        int index = clientId.indexOf(SEPARATOR);
        return index < 0 ? "" : clientId.substring(0, index).trim();
    }

    /**
     * @return whether the client ID names a service of an event domain
     */
    public static boolean isServiceID(String clientId) {
        if (clientId == null) {
            return false;
        }
        int index = clientId.indexOf(SEPARATOR);
        // For example, " a | b " has index 3 and passes. "|b" fails because its index is 0, and
        // "a|" fails because only spaces follow. In "a|b|c" the service part is "b|c", which still
        // counts as not empty.
        return index > 0 && clientId.substring(0, index).trim().length() > 0
               && clientId.substring(index + 1).trim().length() > 0;
    }
}
