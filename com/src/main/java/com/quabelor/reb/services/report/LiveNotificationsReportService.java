/*
 * Declares the live notifications report operations: export and drilldown pages that take a locale
 * and responseBaseName, plus count summaries and event counts for a group and date range.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

import java.util.Date;
import java.util.Locale;

/**
 * Serves the live notifications report, with the responses translated to the reader's language.
 */
public interface LiveNotificationsReportService {

    /**
     * Takes the report type as a String and pages by rowStart and rowEnd, where the DAO uses an
     * offset and a row count; the caller supplies estimatedRecordsCount.
     */
    LiveNotificationsReportDTO getExportLiveNotificationsReportDTO(Locale locale, String responseBaseName, String reportType, Long groupId, String[] filters, Date startDate, Date endDate, int rowStart, int rowEnd, boolean sortAsc, long estimatedRecordsCount);

    NotificationsCountReportDTO getLiveNotificationsCountReportDTO(long groupId, Date startDate, Date endDate, boolean doTopLevel, long harmonyCompatSearchFlag);

    long getEventCount(long groupId, Date startDate, Date endDate);

    NotificationsCountReportDTO getNotificationReportCounts(Long groupId, Date startDate, Date endDate);

    /**
     * Takes the report type as the ReportType enum and narrows the rows by event domain and device
     * type.
     */
    LiveNotificationsReportDTO getNotificationReportDrilldownData(Locale locale, String responseBaseName, ReportType reportType, Long groupId, Long eventDomainId, DeviceType deviceType, Date startDate, Date endDate, NotificationSortColumn column, boolean sortAsc, int rowStart, int rowEnd);
}
