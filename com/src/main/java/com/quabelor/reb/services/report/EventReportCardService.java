/*
 * Declares the report card queries for an event: the full card, shown in the caller's time zone
 * and locale for a company, together with a device failure summary, the failure details and a
 * check for failed devices.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureDTO;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureDetailsDTO;
import com.quabelor.reb.client.reporting.eventreportcard.EventReportCardDTO;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds the report card of an event: delivery details, totals per person and device, device failures.
 */
public interface EventReportCardService {

    EventReportCardDTO getEventReportCardDTO(TimeZone timeZone, Locale locale, long eventId, long companyId);

    DeviceFailureDTO getDeviceFailureDTO(long eventId);

    List<DeviceFailureDetailsDTO> getDeviceFailureDetailsDTO(long eventId);

    boolean hasFailedDevices(long eventId);
}
