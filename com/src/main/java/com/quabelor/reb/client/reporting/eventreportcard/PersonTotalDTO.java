/*
 * Holds four per-state person counts of an event, fixed by the full constructor and read through
 * getters; with no setters, a value built by the no-argument constructor keeps every count at
 * zero.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * The number of persons of an event in each delivery state.
 */
public class PersonTotalDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long respondedCount;
    private long deliveredCount;
    private long pendingCount;
    private long failedCount;

    public PersonTotalDTO() {
    }

    /**
     * The parameters come in the order responded, delivered, pending, failed; swapping two long
     * arguments still compiles, so callers must keep this order.
     */
    public PersonTotalDTO(long respondedCount, long deliveredCount, long pendingCount, long failedCount) {
        this.respondedCount = respondedCount;
        this.deliveredCount = deliveredCount;
        this.pendingCount = pendingCount;
        this.failedCount = failedCount;
    }

    public long getRespondedCount() {
        return respondedCount;
    }

    public long getDeliveredCount() {
        return deliveredCount;
    }

    public long getPendingCount() {
        return pendingCount;
    }

    public long getFailedCount() {
        return failedCount;
    }
}
