/*
 * Defines the contract of the live notifications report: the row types a page holds, the filter
 * positions, and one sort-column enum per report kind, each tied to the shared
 * NotificationSortColumn type. The row types build on each other, from a row with only the event
 * id up to rows that carry a recipient response and rows used for export.
 */
package com.quabelor.reb.client.reporting.livenotifications;

import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsReportDTO;

import java.util.List;

/**
 * The live notifications report: one page of rows and the number of rows of the whole report.
 */
public interface LiveNotificationsReportDTO extends NotificationsReportDTO {

    int getTotalRowCount();

    List<Row> getRows();

    /** A notification of the report. */
    interface Row extends java.io.Serializable {

        Long getEventId();
    }

    /** A row that carries the response of the recipient. */
    interface RespondedRow extends Row {

        String getResponse();

        void setResponse(String response);
    }

    /** A row of an exported report. */
    interface ExportRow extends RespondedRow {
    }

    /**
     * The filters of the report, in the order of the filter array.
     */
    enum FilterColumn {
        EVENT_DOMAIN,
        DEVICE_TYPE,
        NOTIFICATION_ID
    }

    /** The sort columns of the report of all notifications, in select-list order. */
    enum TotalNotificationsColumn implements NotificationSortColumn {
        EVENT_CREATE_TIME
    }

    /** The sort columns of the report of pending notifications, in select-list order. */
    enum PendingNotificationsColumn implements NotificationSortColumn {
    }

    /** The sort columns of the report of delivered notifications, in select-list order. */
    enum DeliveredNotificationsColumn implements NotificationSortColumn {
    }

    /** The sort columns of the report of responded notifications, in select-list order. */
    enum RespondedNotificationsColumn implements NotificationSortColumn {
    }

    /** The sort columns of the report of failed notifications, in select-list order. */
    enum FailedNotificationsColumn implements NotificationSortColumn {
    }
}
