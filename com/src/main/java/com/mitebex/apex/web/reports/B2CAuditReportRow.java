/*
 * Holds one B2C audit entry: an event id, a timestamp, an audit type and a map of string
 * properties, all set in the constructor and read through getters.
 */
package com.mitebex.apex.web.reports;

import com.mitebex.apex.audit.B2CAuditType;

import java.util.Date;
import java.util.Map;

/**
 * One audit entry of a B2C event report.
 */
public class B2CAuditReportRow {

    private final long eventId;

    private final Date timestamp;

    private final B2CAuditType type;

    private final Map<String, String> properties;

    /**
     * The Date and the Map are stored as the given references, not copied, so later changes the
     * caller makes to them show through the getters.
     */
    public B2CAuditReportRow(long eventId, Date timestamp, B2CAuditType type, Map<String, String> properties) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.type = type;
        this.properties = properties;
    }

    public long getEventId() {
        return eventId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public B2CAuditType getType() {
        return type;
    }

    public Map<String, String> getProperties() {
        return properties;
    }
}
