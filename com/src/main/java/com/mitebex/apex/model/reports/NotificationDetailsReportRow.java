/*
 * One row of a notification details report; rows refer to a parent by an id string, which
 * setParentId can change after creation.
 */
package com.mitebex.apex.model.reports;

/**
 * NotificationDetailsReportRow.
 */
public interface NotificationDetailsReportRow
{
	String getStatus();

	String getResponse();

	String getParentId();

	String getScenarioStatusSummarySortName();

	String getCompletedTime();

	void setPersonName(String personName);

	void setParentId(String parentId);

	String getId();
}
