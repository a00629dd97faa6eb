/*
 * Unlike the JDBC LogMessages enum, these constants hold no message text, only their names.
 */
package com.mitebex.apex.dao.nosql;

/**
 * Keys of the log messages of the data access objects in this package.
 */
public enum LogMessages {
    CONNECTION_FAILED,
    EVENT_NOT_FOUND,
    FAILED_BULK_OPERATION,
    FAILED_QUERY_NODES,
    INVALID_SOURCE,
    PARTIAL_FAILED_BULK_OPERATION,
    TOO_MANY_EVENTS_WITH_SAME_ID;
}
