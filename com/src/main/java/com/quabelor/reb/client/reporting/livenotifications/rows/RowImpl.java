/*
 * Base row of the live notifications report, storing the event id that every row type shares.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

/**
 * A row of the live notifications report, filled by alias from the report query.
 */
public class RowImpl implements LiveNotificationsReportDTO.Row {

    private static final long serialVersionUID = 1L;

    private Long eventId;

    @Override
    public Long getEventId() {
        return eventId;
    }

    /**
     * This public setter is not part of the Row interface, so code that fills rows needs the
     * concrete type.
     */
    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }
}
