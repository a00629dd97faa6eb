/*
 * Holds the texts for problems found with a message's method and incident; only
 * LEGACY_TRANSFORM_ERROR takes an argument.
 */
package com.mitebex.apex.component.hub;

/** The log messages of this package; a text takes its arguments in MessageFormat style. */
public enum LogMessages
{
    DUPLICATE_METHOD("The message already has a method."),
    DUPLICATE_INCIDENT("The message already has an incident."),
    NO_INCIDENT("The message has no incident."),
    NO_METHOD("The message has no method."),
    /**
     * Under MessageFormat a single quote starts quoted text, so an apostrophe added to any text
     * here must be doubled to appear.
     */
    LEGACY_TRANSFORM_ERROR("The legacy message cannot be transformed: {0}"),
    METHOD_NULL("The message method is null."),
    METHOD_EMPTY("The message method is empty."),
    METHOD_UNDEFINED("The message method is not defined.");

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
