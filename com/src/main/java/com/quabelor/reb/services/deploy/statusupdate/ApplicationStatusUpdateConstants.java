/*
 * Holds the voice phrase patterns as public arrays of format strings, in speaking order; the class
 * cannot be instantiated. For example, the conclusion pattern with "Outage" and "complete" reads
 * "The Outage form is complete."
 */
package com.quabelor.reb.services.deploy.statusupdate;

/**
 * The phrases spoken in the voice status updates of an event, as {@link String#format(String, Object...)} patterns.
 */
public final class ApplicationStatusUpdateConstants {

    /** Spoken when an event starts: [0] takes the initiator and the form name. */
    public static final String[] INITIATION_VOICE_MESSAGES = {
        "%s has sent the %s form.",
        "You will be notified when it completes.",
        "Goodbye."
    };

    /** Spoken when an event ends: [0] takes the form name and the event status. */
    public static final String[] CONCLUSION_VOICE_MESSAGES = {
        "The %s form is %s."
    };

    private ApplicationStatusUpdateConstants() {
    }
}
