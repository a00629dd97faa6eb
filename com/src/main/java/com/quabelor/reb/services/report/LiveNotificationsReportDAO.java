/*
 * Declares the queries behind the live notifications report. Each state (pending, failed,
 * delivered, responded and all) comes in three forms: a count, a sorted page ordered by a column
 * enum specific to that state and a direction, and an export page with no sort column. All of them
 * take the org id, a devices array, a date range, the includeMSP flag and an account id, so count
 * and page calls made with the same arguments describe the same rows. Counters, event counts,
 * domain names and device types feed the report's filter controls.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.model.devices.DeviceType;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;

import java.util.Date;
import java.util.List;

/**
 * Reads the live notifications report: counts, pages and exports of the notifications in each state.
 */
public interface LiveNotificationsReportDAO {

    /**
     * This is the count to pair with getPendingNotifications for paging; pass the same filter
     * arguments so the total matches the pages.
     */
    int getPendingNotificationsCount(long orgId, String[] devices, Date startDate, Date endDate, boolean includeMSP, long accountId);

    /**
     * The column and asc set the order; offset and rows select which slice of that order is
     * returned.
     */
    List<LiveNotificationsReportDTO.Row> getPendingNotifications(long orgId, LiveNotificationsReportDTO.PendingNotificationsColumn column, boolean asc, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    /**
     * No sort column or direction is passed, so the implementation decides the order of the export
     * rows.
     */
    List<LiveNotificationsReportDTO.Row> getExportPendingNotifications(long orgId, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    int getFailedNotificationsCount(long orgId, String[] devices, Date startDate, Date endDate, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getFailedNotifications(long orgId, LiveNotificationsReportDTO.FailedNotificationsColumn column, boolean asc, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getExportFailedNotifications(long orgId, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    int getDeliveredNotificationsCount(long orgId, String[] devices, Date startDate, Date endDate, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getDeliveredNotifications(long orgId, LiveNotificationsReportDTO.DeliveredNotificationsColumn column, boolean asc, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getExportDeliveredNotifications(long orgId, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    int getRespondedNotificationsCount(long orgId, String[] devices, Date startDate, Date endDate, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getRespondedNotifications(long orgId, LiveNotificationsReportDTO.RespondedNotificationsColumn column, boolean asc, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getExportRespondedNotifications(long orgId, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    int getAllNotificationsCount(long orgId, String[] devices, Date startDate, Date endDate, boolean includeMSP, long accountId);

    List<LiveNotificationsReportDTO.Row> getAllNotifications(long orgId, LiveNotificationsReportDTO.TotalNotificationsColumn column, boolean asc, String[] devices, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    /**
     * Takes deliveredStates in the position where the other export methods take devices.
     */
    List<LiveNotificationsReportDTO.Row> getExportAllNotifications(long orgId, String[] deliveredStates, Date startDate, Date endDate, int offset, int rows, boolean includeMSP, long accountId);

    /**
     * Returns all counters in one call, filtered by date range and scope but not by devices.
     */
    NotificationsCountReportDTO getNotificationCounters(long orgId, Date startDate, Date endDate, boolean includeMSP, long accountId);

    long getEventCount(long orgId, Date startDate, Date endDate);

    List<String> getDomainNames(long orgId, boolean includeMSP, long accountId);

    /**
     * Unlike the other methods, takes an event domain id as the last argument instead of an
     * account id.
     */
    List<DeviceType> getDeviceTypes(long l_orgId, boolean z_isMSP, long l_eventDomainId);
}
