/*
 * Serves live notification report data by delegating queries to a DAO and post-processing the
 * returned rows. The export and drilldown paths both fill a LiveNotificationsReportDTOImpl with
 * rows chosen by report type. Both then pass it through buildInternationalizedResponses, which
 * swaps each non-empty response on responded and export rows for text from the presentation
 * service. The drilldown path also records a total row count and builds a filter array indexed by
 * FilterColumn ordinals. The count methods pass straight through to the DAO, and both
 * collaborators are injected by setters.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO.ReportType;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.DeliveredNotificationsColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.ExportRow;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.FailedNotificationsColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.FilterColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.PendingNotificationsColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.RespondedNotificationsColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.RespondedRow;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.Row;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTO.TotalNotificationsColumn;
import com.quabelor.reb.client.reporting.livenotifications.LiveNotificationsReportDTOImpl;
import com.quabelor.reb.services.PresentationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveNotificationsReportServiceImpl implements LiveNotificationsReportService {

	private LiveNotificationsReportDAO liveNotificationsReportDAO;
	private PresentationService presentationService;
	
	@Override
	public LiveNotificationsReportDTO getExportLiveNotificationsReportDTO(Locale locale,
			String responseBaseName,
			String reportType, 
			Long groupId, 
			String[] filters, 
			Date startDate, 
			Date endDate, 
			int rowStart, int rowEnd, 
			boolean sortAsc, 
			long estimatedRecordsCount) {
		
		// A null groupId becomes 0 before it reaches the DAO.
		long _groupId = (groupId != null ? groupId.intValue() : 0);
		
		LiveNotificationsReportDTOImpl retval = new LiveNotificationsReportDTOImpl();
		
		// Rows start empty, so a reportType string that matches none of the branches yields a
		// report with no rows.
		List<Row> rows = new ArrayList<Row>();
		
		// The match is a case-sensitive comparison with each enum's toString. Every branch passes
		// identical arguments to its export query.
		if (reportType.equals(ReportType.ALL.toString()))	{
			rows = liveNotificationsReportDAO.getExportAllNotifications(_groupId, filters, startDate, endDate, rowStart, rowEnd, sortAsc, estimatedRecordsCount);
		} else if (reportType.equals(ReportType.DELIVERED.toString()))	{
			rows = liveNotificationsReportDAO.getExportDeliveredNotifications(_groupId, filters, startDate, endDate, rowStart, rowEnd, sortAsc, estimatedRecordsCount);
		} else if (reportType.equals(ReportType.FAILED.toString()))  {
			rows = liveNotificationsReportDAO.getExportFailedNotifications(_groupId, filters, startDate, endDate, rowStart, rowEnd, sortAsc, estimatedRecordsCount);	
		} else if (reportType.equals(ReportType.PENDING.toString()))	{
			rows = liveNotificationsReportDAO.getExportPendingNotifications(_groupId, filters, startDate, endDate, rowStart, rowEnd, sortAsc, estimatedRecordsCount);
		} else if (reportType.equals(ReportType.RESPONDED.toString()))	{
			rows = liveNotificationsReportDAO.getExportRespondedNotifications(_groupId, filters, startDate, endDate, rowStart, rowEnd, sortAsc, estimatedRecordsCount);
		}
		
		retval.addRows(rows);
		
		// Translation runs only after all rows have been added, so every fetched row is covered.
		return buildInternationalizedResponses(locale, responseBaseName, retval);
	}

	/**
	 * Get LiveNotificationCounts from liveNotificationsReportDAO
	 */	
	@Override
	public NotificationsCountReportDTO getLiveNotificationsCountReportDTO(long groupId, Date startDate, Date endDate, boolean doTopLevel, long harmonyCompatSearchFlag) {
		// Pure pass-through; the arguments reach the DAO unchanged.
		return liveNotificationsReportDAO.getNotificationCounters(groupId, startDate, endDate, doTopLevel, harmonyCompatSearchFlag);
	}
	
	/**
	 * Get EventCount from liveNotificationsReportDAO
	 */	
	@Override
	public long getEventCount(long groupId, Date startDate, Date endDate) {
		return liveNotificationsReportDAO.getEventCount(groupId, startDate, endDate);
	}
	
	/********************* Setter Methods ***********************/

	public void setLiveNotificationsReportDAO(
			LiveNotificationsReportDAO liveNotificationsReportDAO) {
		this.liveNotificationsReportDAO = liveNotificationsReportDAO;
	}

	@Override
	public NotificationsCountReportDTO getNotificationReportCounts(Long groupId, Date startDate, Date endDate) {
		long _groupId = (groupId != null ? groupId.intValue() : 0);
		// Summary counts always use doTopLevel false and a search flag of 0.
		return getLiveNotificationsCountReportDTO(_groupId, startDate, endDate, false, 0L);
	}
	
	@Override
	public LiveNotificationsReportDTO getNotificationReportDrilldownData(Locale locale, 
			String responseBaseName, 
			ReportType reportType, 
			Long groupId, 
			Long eventDomainId, 
			DeviceType deviceType, 
			Date startDate, 
			Date endDate, 
			NotificationSortColumn column, 
			boolean sortAsc, 
			int rowStart, 
			int rowEnd) {
		
		LiveNotificationsReportDTOImpl retval = new LiveNotificationsReportDTOImpl();
		long _groupId = (groupId != null ? groupId.intValue() : 0);
		
		// Construct filters array
		// See: FilterColumn
		String[] filters = new String[3];
		// Each slot is addressed by its enum ordinal, so the array size of 3 must cover every
		// FilterColumn ordinal. A slot is null when its argument is null, and NOTIFICATION_ID is
		// always null here.
		filters[FilterColumn.DEVICE_TYPE.ordinal()] = (deviceType != null ? deviceType.name() : null); 
		filters[FilterColumn.EVENT_DOMAIN.ordinal()] = (eventDomainId != null ? eventDomainId.toString() : null);
		filters[FilterColumn.NOTIFICATION_ID.ordinal()] = null;
		
		// Drilldown uses the same fixed values as getNotificationReportCounts.
		boolean doTopLevel = false;
		long harmonyCompatSearchFlag = 0L;
		
		// For each type, the count query gets no row bounds while the row query gets rowStart and
		// rowEnd. Column must be the column enum that matches reportType, or the cast throws
		// ClassCastException.
		switch (reportType) {
		case ALL:
			retval.setTotalRowCount(liveNotificationsReportDAO.getAllNotificationsCount(_groupId, filters, startDate, endDate, doTopLevel, harmonyCompatSearchFlag ));	
			retval.addRows(liveNotificationsReportDAO.getAllNotifications(_groupId, (TotalNotificationsColumn)column, sortAsc, filters, startDate, endDate, rowStart, rowEnd, doTopLevel, harmonyCompatSearchFlag));
			break;
		case DELIVERED:
			retval.setTotalRowCount(liveNotificationsReportDAO.getDeliveredNotificationsCount(_groupId, filters, startDate, endDate, doTopLevel, harmonyCompatSearchFlag));
			retval.addRows(liveNotificationsReportDAO.getDeliveredNotifications(_groupId, (DeliveredNotificationsColumn)column, sortAsc, filters, startDate, endDate, rowStart, rowEnd, doTopLevel, harmonyCompatSearchFlag));
			break;
		case FAILED:
			retval.setTotalRowCount(liveNotificationsReportDAO.getFailedNotificationsCount(_groupId, filters, startDate, endDate, doTopLevel, harmonyCompatSearchFlag));
			retval.addRows(liveNotificationsReportDAO.getFailedNotifications(_groupId, (FailedNotificationsColumn)column, sortAsc, filters, startDate, endDate, rowStart, rowEnd, doTopLevel, harmonyCompatSearchFlag));
			break;
		case PENDING:
			retval.setTotalRowCount(liveNotificationsReportDAO.getPendingNotificationsCount(_groupId, filters, startDate, endDate, doTopLevel, harmonyCompatSearchFlag));
			retval.addRows(liveNotificationsReportDAO.getPendingNotifications(_groupId, (PendingNotificationsColumn)column, sortAsc, filters, startDate, endDate, rowStart, rowEnd, doTopLevel, harmonyCompatSearchFlag));
			break;
		case RESPONDED:
			retval.setTotalRowCount(liveNotificationsReportDAO.getRespondedNotificationsCount(_groupId, filters, startDate, endDate, doTopLevel, harmonyCompatSearchFlag));
			retval.addRows(liveNotificationsReportDAO.getRespondedNotifications(_groupId, (RespondedNotificationsColumn)column, sortAsc, filters, startDate, endDate, rowStart, rowEnd, doTopLevel, harmonyCompatSearchFlag));
			break;
		}
		
		return buildInternationalizedResponses(locale, responseBaseName, retval);
	}
	
	/**
	 * Apply text response translations for each response value
	 */
	private LiveNotificationsReportDTOImpl buildInternationalizedResponses(Locale locale, String responseBaseName, LiveNotificationsReportDTOImpl report) {
		
		// A null report or null row list comes back unchanged.
		if (report != null && report.getRows() != null) {
			String language = null;
			
			// A null locale passes a null language to the presentation service.
			if (locale != null) {
				language = locale.getLanguage();
			}
			
			// Apply translation to responses data
			for (Row row : report.getRows()) {
				// Only RespondedRow and ExportRow carry responses, and RespondedRow is checked
				// first; other rows are left untouched.
				if (row instanceof RespondedRow) {
					String response = ((RespondedRow) row).getResponse();
					// Empty responses are skipped, so the presentation service is called only for
					// rows with text.
					if (!StringUtility.isEmptyString(response)) {
						// Each response is translated in the context of its own row's event id and
						// written back into that row.
						response = presentationService.getInternationalizedTextResponse(row.getEventId(), response, language, responseBaseName);
						((RespondedRow) row).setResponse(response);
					}
				}
				else if (row instanceof ExportRow)
				{
					String response = ((ExportRow) row).getResponse();
					if (!StringUtility.isEmptyString(response)) {
						response = presentationService.getInternationalizedTextResponse(row.getEventId(), response, language, responseBaseName);
						((ExportRow) row).setResponse(response);
					}
				}
			}
		}
		
		// The same instance is returned after being changed in place.
		return report;
	}
	
	/********************* Setter Methods ***********************/
	
	public void setPresentationService(PresentationService presentationService) {
		this.presentationService = presentationService;
	}
}
