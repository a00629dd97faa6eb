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
    private Map<String,Long> responseCounts = new LinkedHashMap<String, Long>();

    public ApplicationStatusUpdateSummaryData() {
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public long getDeliveredCount() {
        return deliveredCount;
    }

    public void setDeliveredCount(long deliveredCount) {
        this.deliveredCount = deliveredCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public long getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(long pendingCount) {
        this.pendingCount = pendingCount;
    }

    public Map<String,Long> getResponseCounts() {
        return responseCounts;
    }

    public void setResponseCounts(Map<String,Long> responseCounts) {
        this.responseCounts = responseCounts;
    }
}
