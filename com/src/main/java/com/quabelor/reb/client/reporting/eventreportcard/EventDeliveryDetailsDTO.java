/*
 * Keeps the event's creation date, which can be set again later, and the last device contact time,
 * which is fixed at construction because it has no setter. The no-argument constructor leaves the
 * date null and the contact time at -1. The date is stored by reference, not copied.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;
import java.util.Date;

/**
 * The delivery details of an event shown in its report card; durations are in minutes, -1 when unknown.
 */
public class EventDeliveryDetailsDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date creationDate;
    private long lastDeviceContactTime = -1;

    public EventDeliveryDetailsDTO() {
    }

    public EventDeliveryDetailsDTO(String eventTimeZoneName, String initiatorsName, Date creationDate, String eventDateTime, String eventDate, long eventDeliveryDuration, long eventDuration, long lastDeviceContactTime) {
        this.creationDate = creationDate;
        this.lastDeviceContactTime = lastDeviceContactTime;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public long getLastDeviceContactTime() {
        return lastDeviceContactTime;
    }
}
