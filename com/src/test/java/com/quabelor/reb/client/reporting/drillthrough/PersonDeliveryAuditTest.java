/*
 * Checks that PersonDeliveryAudit keeps the rows it is given and collects the distinct person ids
 * from them, and that a null list gives empty data and ids.
 */
package com.quabelor.reb.client.reporting.drillthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class PersonDeliveryAuditTest {

    private static PersonDeliveryAuditData row(long personId) {
        // The first column holds the person id as a BigDecimal, which the audit reports back as a
        // Long.
        return new PersonDeliveryAuditData(new Object[] { BigDecimal.valueOf(personId), BigDecimal.ONE, BigDecimal.ZERO });
    }

    @Test
    public void collectsTheDistinctPersonsOfTheAuditRows() {
        List<PersonDeliveryAuditData> rows = Arrays.asList(row(7), row(9), row(7));
        PersonDeliveryAudit audit = new PersonDeliveryAudit(rows);
        // Rows for persons 7, 9 and 7 give the set {7, 9}.
        assertEquals(new HashSet<Long>(Arrays.asList(7L, 9L)), audit.getPersonIds());
        assertEquals(rows, audit.getData());
    }

    @Test
    public void noRowsGiveAnEmptyAudit() {
        PersonDeliveryAudit audit = new PersonDeliveryAudit(null);
        assertTrue(audit.getData().isEmpty());
        assertTrue(audit.getPersonIds().isEmpty());
    }
}
