/*
 * Adds a mutable response text to the base row, giving the RespondedRow contract its getter and
 * setter; the all-notifications and export rows build on it.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

/**
 * A row of the responded notifications report.
 */
public class RespondedRowImpl extends RowImpl implements LiveNotificationsReportDTO.RespondedRow {

    private static final long serialVersionUID = 1L;

    private String response;

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public void setResponse(String response) {
        this.response = response;
    }
}
