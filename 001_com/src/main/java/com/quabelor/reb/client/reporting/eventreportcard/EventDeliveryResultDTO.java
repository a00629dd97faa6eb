package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * The result of an event: how many persons were reached or failed, against the termination threshold (a percentage).
 */
public class EventDeliveryResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private float applicationTerminationThreshold;
    private long reachedCount;
    private long failedCount;
    private long userCount;
    private boolean eventTerminated;

    public EventDeliveryResultDTO() {
    }

    public EventDeliveryResultDTO(float applicationTerminationThreshold, long reachedCount, long failedCount, long userCount, boolean eventTerminated) {
        this.applicationTerminationThreshold = applicationTerminationThreshold;
        this.reachedCount = reachedCount;
        this.failedCount = failedCount;
        this.userCount = userCount;
        this.eventTerminated = eventTerminated;
    }

    public float getApplicationTerminationThreshold() {
        return applicationTerminationThreshold;
    }

    public void setApplicationTerminationThreshold(float applicationTerminationThreshold) {
        this.applicationTerminationThreshold = applicationTerminationThreshold;
    }

    public long getReachedCount() {
        return reachedCount;
    }

    public void setReachedCount(long reachedCount) {
        this.reachedCount = reachedCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public boolean isEventTerminated() {
        return eventTerminated;
    }

    public void setEventTerminated(boolean eventTerminated) {
        this.eventTerminated = eventTerminated;
    }
}
