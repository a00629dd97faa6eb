/*
 * Serializable holder that pairs an event id with the number of callbacks sent for it; both values
 * are filled in by setters after the no-argument constructor.
 */
package com.quabelor.reb.services.report;

import java.io.Serializable;

/**
 * The number of status callbacks already sent for an event.
 */
public class EventReportStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null until setEventId is called, while the count defaults to 0.
     */
    private Long eventId;
    private long numCallbackSent;

    public EventReportStatus() {
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setNumCallbackSent(long numCallbackSent) {
        this.numCallbackSent = numCallbackSent;
    }
}
