/*
 * Turns one query row into a person id and a delivery status.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;

import java.io.Serializable;

/**
 * The delivery state of one person for an event, read from a row of the person delivery stats query (person id, status ordinal).
 */
public class PersonDeliveryStatsAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long personId;
    private PersonDeliveryStatus deliveryStatus;

    public long getPersonId() {
        return personId;
    }

    public PersonDeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public PersonDeliveryStatsAuditData(Object[] row) {
        this.personId = ((Number) row[0]).longValue();
        // The second column holds the status ordinal, so 2 maps to RESPONDED. An ordinal outside 0
        // to 3 throws ArrayIndexOutOfBoundsException, and a null in either column throws
        // NullPointerException.
        this.deliveryStatus = PersonDeliveryStatus.values()[((Number) row[1]).intValue()];
    }
}
