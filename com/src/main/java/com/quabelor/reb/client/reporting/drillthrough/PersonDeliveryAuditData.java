/*
 * Reads the person id from a row's first column, keeping null when that column is null and
 * otherwise converting any Number to Long.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import java.io.Serializable;

/**
 * One delivery audit row of a person for an event, as read by the person delivery report query (person id first).
 */
public class PersonDeliveryAuditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long personId;

    public Long getPersonId() {
        return personId;
    }

    public PersonDeliveryAuditData(Object[] row) {
        this.personId = row[0] == null ? null : Long.valueOf(((Number) row[0]).longValue());
    }
}
