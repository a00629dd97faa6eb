/*
 * Holds the failed count and the user count of an event's delivery, set by the full constructor
 * and read through getters; being serializable, it can be serialized along with an
 * EventReportCardDTO.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * The result of an event: how many persons were reached or failed, against the termination threshold (a percentage).
 */
public class EventDeliveryResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long failedCount;
    private long userCount;

    public EventDeliveryResultDTO() {
    }

    public EventDeliveryResultDTO(float applicationTerminationThreshold, long reachedCount, long failedCount, long userCount, boolean eventTerminated) {
        this.failedCount = failedCount;
        this.userCount = userCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public long getUserCount() {
        return userCount;
    }
}
