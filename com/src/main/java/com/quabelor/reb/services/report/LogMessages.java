/*
 * Holds the tracking report's log message patterns, with numbered placeholders for the message and
 * the event.
 */
package com.quabelor.reb.services.report;

/**
 * Messages of the tracking report, formatted with {@link java.text.MessageFormat}.
 */
public enum LogMessages {

    /**
     * Any single quote added to these patterns must be doubled, because MessageFormat treats
     * single quotes as quoting.
     */
    CREATION_MESSAGE_INVALID("The creation message {0} of event {1} is invalid."),
    CREATION_EVENT_NOT_FOUND("No creation audit event was found for event {0}.");

    private final String logMessage;

    private LogMessages(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
