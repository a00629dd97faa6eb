/*
 * Reads a four-column row of initiator first name, last name, creation time and duration. Missing
 * names become empty strings and missing times become 0, so no getter returns null. The creation
 * time must be a java.util.Date, which includes java.sql.Timestamp, and is kept as epoch
 * milliseconds.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;
import java.util.Date;

/**
 * Who created an event, when, and for how long (in seconds) it was meant to run, as read by the event delivery details query in that column order.
 */
public class EventDeliveryDetailsAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String initiatorFirstName;
    private String initiatorLastName;
    private long creationTime;
    private long duration;

    public String getInitiatorFirstName() {
        return initiatorFirstName;
    }

    public String getInitiatorLastName() {
        return initiatorLastName;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getDuration() {
        return duration;
    }

    public EventDeliveryDetailsAuditData(Object[] row) {
        initiatorFirstName = row[0] == null ? "" : row[0].toString();
        initiatorLastName = row[1] == null ? "" : row[1].toString();
        creationTime = row[2] == null ? 0L : ((Date) row[2]).getTime();
        // Any Number is accepted and truncated by longValue, so 90.7 becomes 90.
        duration = row[3] == null ? 0L : ((Number) row[3]).longValue();
    }
}
