/*
 * Builds B2C notification reports. Counts come for a start and end date or for a relative span in
 * milliseconds, limited to the given valid company ids. Row queries take attribute filters, date
 * bounds and a start and end index. The count-by-status and row queries take a cmdUUID, the same
 * kind of string that cancelReport takes, which returns a boolean.
 */
package com.mitebex.apex.dao;

import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.B2CNotificationsReportDTO;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.B2CNotificationDAOImpl}.
 */
public interface B2CNotificationDAO {

    NotificationsCountReportDTO getNotificationReportCounts(Long orgId, Date startDate, Date endDate, Collection<Long> validCompanyIds) throws Exception;
    /**
     * Overload that replaces the date pair with a relative time in milliseconds.
     */
    NotificationsCountReportDTO getNotificationReportCounts(Long orgId, long relativeTimeMillis, Collection<Long> validCompanyIds) throws Exception;
    Date getUTCDate();
    Integer getNotificationCountForStatus(NotificationsReportDTO.ReportType reportType, Map<B2CNotificationAttribute, Object> filters, Date startDate, Date endDate, Collection<Long> validCompanyIds, String cmdUUID);
    /**
     * rootEvent is a Boolean object, so it may be null. Sorting uses one column and a direction,
     * and startIdx and endIdx bound the rows.
     */
    List<B2CNotificationsReportDTO.Row> getNotifications(Boolean rootEvent, NotificationsReportDTO.ReportType recipientEventState, Map<B2CNotificationAttribute, Object> filters, NotificationSortColumn sortColumn, boolean sortOrderAsc, Date startDate, Date endDate, int startIdx, int endIdx, Collection<Long> validCompanyIds, String cmdUUID);
    /**
     * Export rows are picked by reportName with the same filters, dates and index range as
     * getNotifications, but with no sort or cmdUUID.
     */
    List<B2CNotificationsReportDTO.Row> getExportedRows(String reportName, Map<B2CNotificationAttribute, Object> filters, Date startDate, Date endDate, int startIdx, int endIdx, Collection<Long> validCompanyIds);
    boolean cancelReport(String cmdUUID);
}
