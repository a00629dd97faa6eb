/*
 * Reads the termination time from a stored token message.
 */
package com.mitebex.apex.audit.messages;

/**
 * Token message of the termination of an event: when it was terminated.
 */
public class EventTerminateMessage extends TokenMessage {

    private static final String TERMINATION_MS = "terminationMs";

    public EventTerminateMessage(String tokenMessage) {
        super(tokenMessage);
    }

    public Long getTerminationMs() {
        // Null when the key is missing or its value is not a number.
        return getLong(TERMINATION_MS);
    }
}
