/*
 * Read view of one scenario run for the status summary report: identity and timing, recipient
 * counts by outcome, who launched, halted and last acted, and drill-down collections of
 * NotificationDetailsReportRow. The filter methods take a section or response string and return
 * matching rows, and the map variants key rows to collections of rows. Most values come back as
 * display strings, while counts are ints.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.web.reports.NotificationReport;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * ScenarioStatusSummaryPage.
 */
public interface ScenarioStatusSummaryPage
{
	boolean isTest();

	String getScenarioName();

	Collection<Predicate> getAttributes();

	long getEnhancedMessageId();

	String getMessage();

	String getIncidentId();

	String getTimeStamp();

	int getRecipientCount();

	int getSuccessOneWayCount();

	int getSuccessTwoWayCount();

	int getNotYetNotifiedCount();

	int getNotNotifiedCount();

	String getFailed();

	int getNotifiedCount();

	String getLauncher();

	String getHalter();

	String getLastActionUser();

	String getDuration();

	String getDurationDisplay();

	String getEventId();

	String getMiscRequiredFillCount();

	/**
	 * The only setter here: the current fill count goes in as an int but is read back as a String
	 * from getMiscCurrentFillCount.
	 */
	void setMiscCurrentFillCount(int miscCurrentFillCount);

	String getMiscCurrentFillCount();

	Map<String,List<String>> getFillCountMap();

	Collection<NotificationDetailsReportRow> getAllPersonNotificationsDetails();

	Collection<NotificationDetailsReportRow> getFilteredPersonNotificationsDetails(String selectedSection);

	Collection<NotificationDetailsReportRow> getDeviceNotificationsDetailsByResponse(String selectedResponse);

	Collection<NotificationDetailsReportRow> getPersonNotificationsDetailsByResponse(String selectedResponse);

	Map<NotificationDetailsReportRow,Collection<NotificationDetailsReportRow>> getFilteredNotificationsDetailsMap(String selectedSection);

	Map<NotificationDetailsReportRow,Collection<NotificationDetailsReportRow>> getNotificationsDetailsMapByResponse(String selectedResponse);

	EventSummaryPage getEventSummaryPage();

	NotificationReport getNotificationReport();

	String getStatus();

	/**
	 * Keys strings to lists of Recipient, one list per key.
	 */
	Map<String,List<Recipient>> getResponseTallyMap();

	Collection<String> getPossibleResponses();
}
