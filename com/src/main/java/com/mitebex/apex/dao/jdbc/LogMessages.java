/*
 * Each constant carries one message pattern, fetched with getLogMessage and filled in by the
 * caller. Patterns with placeholders expect their arguments in index order.
 */
package com.mitebex.apex.dao.jdbc;

/**
 * Log messages of the JDBC data access objects, formatted with {@link java.text.MessageFormat}.
 */
public enum LogMessages {
    ARCHIVE_TABLE_FOUND("Found table {0}."),
    ARCHIVING_AUDIT_EVENTS_DISABLED("Archiving of audit events is disabled: no audit event archive table."),
    /**
     * Takes four arguments, {0} to {3}. MessageFormat formats numbers with locale grouping, so a
     * batch count of 1200 appears as 1,200 in an English locale unless it is passed as text.
     */
    BATCH_COMPLETED("{0}: batch {1} of {2} completed at {3}."),
    BATCH_STARTED("{0}: batch {1} of {2} started at {3}."),
    CLEAR_ALL_BY_DBMS_PROCEDURE_FAILED("Clearing the runtime data by the database procedure failed: {0}"),
    INVALID_B2CEVENT_ID("Invalid B2C event id {0}."),
    MULTIPLE_B2CEVENTS_ID("More than one B2C event has the id {0}."),
    NO_B2CEVENT_ID("The database gave no id for the saved B2C event."),
    RETRIVING_ARCHIVE_TABLES("Retrieving the archive tables."),
    RETRIVING_REVISION_TABLES("Retrieving the revision tables.");

    private final String logMessage;

    private LogMessages(String logMessage) {
        this.logMessage = logMessage;
    }

    public String getLogMessage() {
        return logMessage;
    }
}
