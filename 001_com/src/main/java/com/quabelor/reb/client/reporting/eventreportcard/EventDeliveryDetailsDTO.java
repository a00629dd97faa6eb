package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;
import java.util.Date;

/**
 * The delivery details of an event shown in its report card; durations are in minutes, -1 when unknown.
 */
public class EventDeliveryDetailsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String eventTimeZoneName;
    private String initiatorsName;
    private Date creationDate;
    private String eventDateTime;
    private String eventDate;
    private long eventDeliveryDuration;
    private long eventDuration;
    private long lastDeviceContactTime = -1;

    public EventDeliveryDetailsDTO() {
    }

    public EventDeliveryDetailsDTO(String eventTimeZoneName, String initiatorsName, Date creationDate, String eventDateTime, String eventDate, long eventDeliveryDuration, long eventDuration, long lastDeviceContactTime) {
        this.eventTimeZoneName = eventTimeZoneName;
        this.initiatorsName = initiatorsName;
        this.creationDate = creationDate;
        this.eventDateTime = eventDateTime;
        this.eventDate = eventDate;
        this.eventDeliveryDuration = eventDeliveryDuration;
        this.eventDuration = eventDuration;
        this.lastDeviceContactTime = lastDeviceContactTime;
    }

    public String getEventTimeZoneName() {
        return eventTimeZoneName;
    }

    public void setEventTimeZoneName(String eventTimeZoneName) {
        this.eventTimeZoneName = eventTimeZoneName;
    }

    public String getInitiatorsName() {
        return initiatorsName;
    }

    public void setInitiatorsName(String initiatorsName) {
        this.initiatorsName = initiatorsName;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public long getEventDeliveryDuration() {
        return eventDeliveryDuration;
    }

    public void setEventDeliveryDuration(long eventDeliveryDuration) {
        this.eventDeliveryDuration = eventDeliveryDuration;
    }

    public long getEventDuration() {
        return eventDuration;
    }

    public void setEventDuration(long eventDuration) {
        this.eventDuration = eventDuration;
    }

    public long getLastDeviceContactTime() {
        return lastDeviceContactTime;
    }

    public void setLastDeviceContactTime(long lastDeviceContactTime) {
        this.lastDeviceContactTime = lastDeviceContactTime;
    }
}
