/*
 * Read-only totals of one event for its conclusion update, with getters only; the counts default
 * to zero.
 */
package com.quabelor.reb.services.deploy.statusupdate;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The totals of an event reported in its conclusion status update: persons, notifications per state and responses.
 */
public class ApplicationStatusUpdateSummaryData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userCount;
    private long deliveredCount;
    private long failedCount;
    private long pendingCount;
    /**
     * A LinkedHashMap, so response texts iterate in insertion order; getResponseCounts returns
     * this live map, so callers can fill or change it directly.
     */
    private Map<String,Long> responseCounts = new LinkedHashMap<String, Long>();

    public ApplicationStatusUpdateSummaryData() {
    }

    public long getUserCount() {
        return userCount;
    }

    public long getDeliveredCount() {
        return deliveredCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public long getPendingCount() {
        return pendingCount;
    }

    public Map<String,Long> getResponseCounts() {
        return responseCounts;
    }
}
