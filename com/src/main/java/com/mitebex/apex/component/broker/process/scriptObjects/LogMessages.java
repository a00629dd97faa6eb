/*
 * Holds the texts of this package's log messages. With the argument "x", NO_RECIPIENT reads "No
 * recipient named x.", and messages without a placeholder ignore any arguments.
 */
package com.mitebex.apex.component.broker.process.scriptObjects;

/** The log messages of this package; a text takes its arguments in MessageFormat style. */
public enum LogMessages
{
    INVALID_HOST_FOR_URL_ALIAS("No valid host for the URL alias."),
    NO_RECIPIENT("No recipient named {0}."),
    REQUEUE_NOTIFICATION("Requeueing notification {0}.");

    private final String logMessage;

    private LogMessages(String logMessage)
    {
        this.logMessage = logMessage;
    }

    public String getLogMessage()
    {
        return logMessage;
    }
}
