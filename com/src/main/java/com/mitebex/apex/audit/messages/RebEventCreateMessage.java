/*
 * Builds or parses the token message of an event creation, keeping the creation time and the
 * duration.
 */
package com.mitebex.apex.audit.messages;

/**
 * Token message of the creation of an event: when it was created and how long it is meant to run.
 */
public class RebEventCreateMessage extends TokenMessage {

    private static final String CREATION_MS = "creationMs";
    private static final String DURATION_MS = "durationMs";

    public RebEventCreateMessage(String tokenMessage) {
        super(tokenMessage);
    }

    public RebEventCreateMessage(long creationMs, long durationMs) {
        // Creation 1000 and duration 60000 give "creationMs=1000&durationMs=60000", in this order.
        put(CREATION_MS, Long.valueOf(creationMs));
        put(DURATION_MS, Long.valueOf(durationMs));
    }

    public Long getCreationMs() {
        return getLong(CREATION_MS);
    }

    public Long getDurationMs() {
        return getLong(DURATION_MS);
    }
}
