/*
 * Maps each message key to its text; getLogMessage returns the raw text with any placeholders
 * still in it.
 */
package com.mitebex.apex.component.device;

/** The log messages of this package; a text takes its arguments in MessageFormat style. */
public enum LogMessages
{
    /**
     * Takes two arguments in this order: the key that was not found, then the text that was
     * searched.
     */
    COULD_NOT_LOCATE_NOTIFICATION_KEY("Could not locate the notification key {0} in: {1}"),
    EMPTY_REPLY_SUBJECT("The reply subject is empty."),
    EMPTY_REPLY_BODY("The reply body is empty."),
    SMPP_SPLIT_METHOD_NOT_SUPPORTED("The SMPP split method {0} is not supported.");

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
