/*
 * Gives export rows the response field of a responded row and the ExportRow marker type, which
 * adds no methods.
 */
package com.quabelor.reb.client.reporting.livenotifications.rows;

import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

/**
 * A row of the report of an exported report.
 */
public class ExportRowImpl extends RespondedRowImpl implements LiveNotificationsReportDTO.ExportRow {

    private static final long serialVersionUID = 1L;
}
