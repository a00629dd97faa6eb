/*
 * Holds the texts for the data synchronization runs and the status reporting job, with
 * placeholders for times, counts and durations.
 */
package com.mitebex.apex.component.scheduling;

/** The log messages of this package; a text takes its arguments in MessageFormat style. */
public enum LogMessages
{
    PROCESS_EPIC_DATASYNC_ERROR("The data synchronization process failed."),
    PROCESS_EPIC_DATASYNC_DISABLED("Data synchronization is disabled."),
    PROCESS_EPIC_DATASYNC_UNLICENSED("Data synchronization is not licensed."),
    /**
     * When the argument for {0} is a Date, MessageFormat prints it as a short date and time in the
     * default locale.
     */
    PROCESS_EPIC_DATASYNC_START("Data synchronization started at {0}."),
    PROCESS_EPIC_DATASYNC_LAUNCH_PROCESS("Launching the data synchronization process: {0}"),
    PROCESS_EPIC_DATASYNC_TIMEOUT("The data synchronization process runs past its timeout."),
    PROCESS_EPIC_DATASYNC_END("Data synchronization ended at {0}."),
    /**
     * MessageFormat writes numbers with grouping, so 12345 records show as "12,345" in an English
     * locale.
     */
    REPORTSTATUS_RETRIEVE_DATA_TIMING_LOG("Retrieved {0} status records in {1} ms."),
    REPORTSTATUS_EXCEPTION("Reporting the status failed: {0}"),
    REPORTSTATUS_SAVE_SENT_COUNT_TIMING_LOG("Saved {0} sent counts in {1} ms.");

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
