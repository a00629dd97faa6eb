/*
 * Groups four parts of an event's report (delivery details, person totals, delivery result and
 * device totals) into one serializable object, which is filled through its setters after the
 * no-argument constructor.
 */
package com.quabelor.reb.client.reporting.eventreportcard;

import java.io.Serializable;

/**
 * The report card of an event.
 */
public class EventReportCardDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each part stays null until its setter is called; nothing here requires all four to be set.
     */
    private EventDeliveryDetailsDTO eventDeliveryDetailsDTO;
    private PersonTotalDTO personTotalDTO;
    private EventDeliveryResultDTO eventDeliveryResultDTO;
    private DeviceTotalDTO deviceTotalDTO;

    public EventReportCardDTO() {
    }

    public void setEventDeliveryDetailsDTO(EventDeliveryDetailsDTO eventDeliveryDetailsDTO) {
        this.eventDeliveryDetailsDTO = eventDeliveryDetailsDTO;
    }

    public void setPersonTotalDTO(PersonTotalDTO personTotalDTO) {
        this.personTotalDTO = personTotalDTO;
    }

    public void setEventDeliveryResultDTO(EventDeliveryResultDTO eventDeliveryResultDTO) {
        this.eventDeliveryResultDTO = eventDeliveryResultDTO;
    }

    public void setDeviceTotalDTO(DeviceTotalDTO deviceTotalDTO) {
        this.deviceTotalDTO = deviceTotalDTO;
    }
}
