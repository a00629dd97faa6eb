/*
 * Builds the report card data for one event from the tracking report DAO and from company
 * constants. getEventReportCardDTO assembles four parts: delivery details (initiator, formatted
 * creation time and minute durations), person totals, a delivery result with a per-company
 * threshold, and device totals with percentages. One delivery stats object feeds both the person
 * totals and the delivery result, so both read the same counts from a single DAO call. The device
 * failure methods map DAO audit rows to DTOs and collect the distinct default devices and email
 * addresses. Both collaborators are injected through setters and must be set before any public
 * method runs.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.services.view.CompanyConstantService;
import com.quabelor.reb.client.reporting.EventPersonDeliveryStats;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureDTO;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceFailureDetailsDTO;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceTotalAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.DeviceTotalDTO;
import com.quabelor.reb.client.reporting.eventreportcard.EventDeliveryDetailsAuditData;
import com.quabelor.reb.client.reporting.eventreportcard.EventDeliveryDetailsDTO;
import com.quabelor.reb.client.reporting.eventreportcard.EventDeliveryResultDTO;
import com.quabelor.reb.client.reporting.eventreportcard.EventReportCardDTO;
import com.quabelor.reb.client.reporting.eventreportcard.PersonTotalDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
* Event ReportCard Service Implementation 
*/
public class EventReportCardServiceImpl implements EventReportCardService {
	
	private TrackingReportDAO trackingReportDAO;
	private CompanyConstantService companyConstantService;
	/**
	 * Filled once by the static block; from their use below, index 0 is the company constant key,
	 * 1 the fallback time zone id, 2 the date pattern and 3 the time pattern.
	 */
	private static final String[] STRINGS;
	
	static {
		final String[] strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		STRINGS = strings;
	}

	/********************* Public Methods ***********************/
	
	@Override
	public EventReportCardDTO getEventReportCardDTO(TimeZone timeZone, Locale locale, long eventId, long companyId) {
		EventReportCardDTO eventReportCardDTO = new EventReportCardDTO();
		// If the DAO has no details for the event, this still sets an empty details DTO rather
		// than null.
		eventReportCardDTO.setEventDeliveryDetailsDTO(buildEventDeliveryDetailsDTO(timeZone, locale, eventId, companyId));
		// The stats are fetched once here and reused for both the person totals and the delivery
		// result.
		EventPersonDeliveryStats eventPersonDeliveryStats = new EventPersonDeliveryStats(trackingReportDAO.getPersonDeliveryStats(eventId));
		// The counts are passed in the order responded, delivered, pending, failed.
		PersonTotalDTO personTotalDTO = new PersonTotalDTO(eventPersonDeliveryStats.getRespondedCount(), 
								eventPersonDeliveryStats.getDeliveredCount(),
								eventPersonDeliveryStats.getPendingCount(),
								eventPersonDeliveryStats.getFailedCount());
		eventReportCardDTO.setPersonTotalDTO(personTotalDTO);
		eventReportCardDTO.setEventDeliveryResultDTO(buildEventDeliveryResultDTO(eventId, eventPersonDeliveryStats, companyId));
		eventReportCardDTO.setDeviceTotalDTO(buildDeviceTotalDTO(eventId));
		
		return eventReportCardDTO;
	}
	
	@Override
	public DeviceFailureDTO getDeviceFailureDTO(long eventId) {
		DeviceFailureDTO deviceFailuresDTO = new DeviceFailureDTO();

		// Uses the public mapping method, so the list and both sets come from the same DAO result.
		List<DeviceFailureDetailsDTO> deviceFailureDetailsDTOList = getDeviceFailureDetailsDTO(eventId);
		
		// Because these are hash sets, two failures that share the same default device details add
		// only one entry, and the sets carry no order.
		Set<String> defaultEmails = new HashSet<String>();
		Set<String> defaultDevices = new HashSet<String>();
		for (DeviceFailureDetailsDTO deviceFailureDetailsDTO : deviceFailureDetailsDTOList) {
			defaultDevices.add(deviceFailureDetailsDTO.getDefaultDeviceDetails());
			// Every row's default details go into the device set, but only rows whose default type
			// matches the EMAIL enum name ignoring case, such as "email", also go into the email
			// set.
			if (DeviceType.EMAIL.name().equalsIgnoreCase(deviceFailureDetailsDTO.getDefaultDeviceType())) {
				defaultEmails.add(deviceFailureDetailsDTO.getDefaultDeviceDetails());
			}
		}
		deviceFailuresDTO.setDeviceFailureDetails(deviceFailureDetailsDTOList);
		deviceFailuresDTO.setDeviceFailureDefaultEmails(defaultEmails);
		deviceFailuresDTO.setDeviceFailureDefaultDevices(defaultDevices);
		
		return deviceFailuresDTO;
	}
	
	@Override
	public List<DeviceFailureDetailsDTO> getDeviceFailureDetailsDTO(long eventId) {
		List<DeviceFailureDetailsDTO> deviceFailureDetailsDTOList = new ArrayList<DeviceFailureDetailsDTO>();
		List<DeviceFailureAuditData> deviceFailureAuditDataList = trackingReportDAO.getDeviceFailureAuditData(eventId);
		
		// A null or empty DAO result yields an empty list, never null.
		if (deviceFailureAuditDataList != null && !deviceFailureAuditDataList.isEmpty()) {
			for (DeviceFailureAuditData deviceFailureAuditData:  deviceFailureAuditDataList) {
				DeviceFailureDetailsDTO deviceFailureDetailsDTO = new DeviceFailureDetailsDTO(
						deviceFailureAuditData.getTargetName(),
						deviceFailureAuditData.getDefaultDeviceType(),
						deviceFailureAuditData.getDefaultDeviceName(),
						deviceFailureAuditData.getDefaultDeviceDetails(),
						deviceFailureAuditData.getFailureDeviceType(),
						deviceFailureAuditData.getFailureDeviceName(),
						deviceFailureAuditData.getFailureDeviceDetails()
				);
				deviceFailureDetailsDTOList.add(deviceFailureDetailsDTO);
			}
		}
		return deviceFailureDetailsDTOList;
	}
	
	@Override
	public boolean hasFailedDevices(long eventId) {
		Long failedDeviceCount = trackingReportDAO.getFailedDeviceCount(eventId);

		// A null count counts as no failures: null or 0 gives false, and 3 gives true.
		return failedDeviceCount != null
			&& failedDeviceCount > 0;
	}
	
	/********************* Private Methods ***********************/
	
	private DeviceTotalDTO buildDeviceTotalDTO(long eventId) {
		DeviceTotalDTO deviceTotalDTO = new DeviceTotalDTO();
		
		List<DeviceTotalAuditData> deviceTotalAuditDataList = trackingReportDAO.getTotalDeviceCountGroupByName(eventId);
		// With no rows the DTO is still returned, and the percentage step runs over no totals.
		if (deviceTotalAuditDataList != null && !deviceTotalAuditDataList.isEmpty()) {
			for (DeviceTotalAuditData deviceTotalAuditData : deviceTotalAuditDataList) {
				deviceTotalDTO.addDeviceTotals(deviceTotalAuditData.getDeviceName(), deviceTotalAuditData.getCount());
			}
		}
		
		// Percentages depend on every total, so this call must stay after the loop.
		deviceTotalDTO.populateDeviceTotalPercentage();

		return deviceTotalDTO;
	}
	
	private EventDeliveryResultDTO buildEventDeliveryResultDTO(long eventId, EventPersonDeliveryStats eventPersonDeliveryStats, long companyId) {
		// The threshold is read per company. A missing constant or a null value keeps the default
		// of 100.
		CompanyConstant companyConstant = companyConstantService.getCompanyConstant(STRINGS[0], companyId);
		// Initialize with the default threshold value for termination
		float applicationTerminationThreshold = 100.0F;
		
		if (companyConstant != null) {
			if (companyConstant.getValue() != null) {
				try{
					// Worked cases: "75.5" gives 75.5, "-10" parses and is then clamped to 0, and
					// "abc" throws before the assignment, so 100 stays.
					applicationTerminationThreshold = Float.parseFloat(companyConstant.getValue());
					
					// Check the custom value to see if it represents a valid threshold (i.e. not negative)
					if (applicationTerminationThreshold < 0) {
						// The value is not valid. Set it to 0.
						applicationTerminationThreshold = 0;
					}
				} catch (NumberFormatException nfe){	
					// Value is stored incorrectly. Fall through returning the default threshold value.					
				}
			}			
		}
		
		// Any stored termination time marks the event as terminated. The success count below adds
		// responded to delivered, so 5 delivered and 3 responded give 8.
		boolean isEventTerminated = trackingReportDAO.getEventTerminationTime(eventId) != null;
		
		// Copy results into a DTO
		return new EventDeliveryResultDTO(applicationTerminationThreshold, 
				eventPersonDeliveryStats.getDeliveredCount() + eventPersonDeliveryStats.getRespondedCount(), 
				eventPersonDeliveryStats.getFailedCount(), 
				eventPersonDeliveryStats.getUserCount(), 
				isEventTerminated);
	}
	
	private EventDeliveryDetailsDTO buildEventDeliveryDetailsDTO(TimeZone timeZone, Locale locale, long eventId, long companyId) {
		EventDeliveryDetailsDTO eventDeliveryDetailsDTO = null;
		EventDeliveryDetailsAuditData eventDeliveryDetailsAuditData = trackingReportDAO.getEventDeliveryDetails(eventId, companyId);
		
		if (eventDeliveryDetailsAuditData != null) {
			
			String initiatorsName = eventDeliveryDetailsAuditData.getInitiatorFirstName() + " " + eventDeliveryDetailsAuditData.getInitiatorLastName();
			
			// Creation time is in epoch milliseconds and is reused below for the elapsed-time
			// arithmetic.
			Date creationDate = new Date(eventDeliveryDetailsAuditData.getCreationTime());
			
			String eventDateTime = "";
			String eventDate = "";
			// This fallback id is replaced by the caller's zone id whenever timeZone is given.
			String eventTimeZoneName = TimeZone.getTimeZone(STRINGS[1]).getID();
			if ( creationDate != null )
			{
				// Both formatters use the caller's locale. When timeZone is null, they keep the
				// JVM default zone.
				SimpleDateFormat sdfTime = new SimpleDateFormat( STRINGS[3], locale );
				SimpleDateFormat sdfDate = new SimpleDateFormat( STRINGS[2], locale );
				if ( timeZone != null )
				{
					sdfTime.setTimeZone(timeZone);
					sdfDate.setTimeZone(timeZone);
					eventTimeZoneName = timeZone.getID();
				}
				eventDateTime = sdfTime.format(creationDate);
				eventDate = sdfDate.format(creationDate);
			}
			
			long eventDurationInSecs = eventDeliveryDetailsAuditData.getDuration();
			
			// Whole minutes since creation, truncated by integer division; 150,000 ms gives 2.
			long eventDeliveryDuration = (System.currentTimeMillis() - eventDeliveryDetailsAuditData.getCreationTime()) / (60 * 1000);
			
			// Seconds are truncated to whole minutes, so 90 seconds gives 1.
			long eventDurationInMinutes = (eventDurationInSecs / 60);
			
			// if the event delivery duration is greater than event duration then return event duration
			if (eventDeliveryDuration >= eventDurationInMinutes) {
				// The elapsed time is capped at the event length: a 30-minute event created 45
				// minutes ago reports 30.
				eventDeliveryDuration = eventDurationInMinutes;
			}			
			
			// Get the time that the last device was contacted (if any)
			Date lastDeviceContactTime = trackingReportDAO.getLastDeviceContactTime(eventId);
			
			// Initalize to a bogus negative value
			long lastDeviceContactTimeInMinutes = -1;
			// Stays -1 when no device has been contacted.
			if (lastDeviceContactTime != null) {
				// Minutes from creation to last contact, with the same cap: a contact at 40
				// minutes in a 30-minute event gives 30.
				lastDeviceContactTimeInMinutes = (lastDeviceContactTime.getTime() - eventDeliveryDetailsAuditData.getCreationTime()) / (60 * 1000);
				// If the last device was contacted after the event expired, set it to the expiration time
				if (lastDeviceContactTimeInMinutes >= eventDurationInMinutes) {
					lastDeviceContactTimeInMinutes = eventDurationInMinutes;
				}
			}
			
			// The arguments are passed in the order zone id, initiator, creation date, time text,
			// date text, delivery minutes, event minutes, last-contact minutes.
			eventDeliveryDetailsDTO = new EventDeliveryDetailsDTO(eventTimeZoneName, initiatorsName, creationDate, eventDateTime, eventDate, eventDeliveryDuration, eventDurationInMinutes, lastDeviceContactTimeInMinutes);
		} else {
			eventDeliveryDetailsDTO = new EventDeliveryDetailsDTO();
		}
		
		return eventDeliveryDetailsDTO;
	}
	
	/********************* Setter Methods ***********************/
	
	public void setTrackingReportDAO(TrackingReportDAO trackingReportDAO) {
		this.trackingReportDAO = trackingReportDAO;
	}

	public void setCompanyConstantService(
			CompanyConstantService companyConstantService) {
		this.companyConstantService = companyConstantService;
	}

	/**
	 * XOR-decodes a constant string with a repeating five-value key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			// The key is picked by position modulo 5, so positions 0, 5 and 10 share the first
			// value, positions 1, 6 and 11 the second, and so on.
			switch (index % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 97;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 74;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// intern returns the pooled instance for these contents, so equal decoded strings share
		// one object.
		return new String(chars).intern();
	}
}
