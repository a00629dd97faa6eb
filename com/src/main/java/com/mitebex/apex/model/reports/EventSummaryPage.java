/*
 * Read view of one event's summary: incident, time stamp, event id and status.
 */
package com.mitebex.apex.model.reports;

/**
 * EventSummaryPage.
 */
public interface EventSummaryPage
{
	String getIncidentId();

	String getTimeStamp();

	String getEventId();

	String getStatus();
}
