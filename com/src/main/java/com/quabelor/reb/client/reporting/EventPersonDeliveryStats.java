package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The number of persons of an event in each delivery state.
 */
public class EventPersonDeliveryStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private long userCount;
    private long pendingCount;
    private long deliveredCount;
    private long respondedCount;
    private long failedCount;

    public long getUserCount() {
        return userCount;
    }

    public long getPendingCount() {
        return pendingCount;
    }

    public long getDeliveredCount() {
        return deliveredCount;
    }

    public long getRespondedCount() {
        return respondedCount;
    }

    public long getFailedCount() {
        return failedCount;
    }

    /**
     * Counts an event's delivery rows by status in one pass over the audit data. Every row adds to
     * exactly one status counter, so a person with several rows is counted several times there.
     * userCount instead counts distinct person ids. An empty list leaves every count at 0.
     */
    public EventPersonDeliveryStats(List<PersonDeliveryStatsAuditData> personStats) {
        Set<Long> persons = new HashSet<Long>();
        for (PersonDeliveryStatsAuditData data : personStats) {
            persons.add(data.getPersonId());
            switch (data.getDeliveryStatus()) {
                case PENDING:
                    pendingCount++;
                    break;
                case DELIVERED:
                    deliveredCount++;
                    break;
                case RESPONDED:
                    respondedCount++;
                    break;
                // FAILED ends up here, as would any status added later; a null status makes the
                // switch throw NullPointerException.
                default:
                    failedCount++;
            }
        }
        // For example, rows (1, PENDING), (1, DELIVERED) and (2, FAILED) give pendingCount 1,
        // deliveredCount 1, failedCount 1 and userCount 2.
        userCount = persons.size();
    }
}
