/*
 * Maps each state of the live notifications report to the audit event types that place a
 * notification in that state; PENDING lists none.
 */
package com.quabelor.reb.services.report;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatusConstant;

import java.util.Collection;
import java.util.Collections;

/**
 * The states of the live notifications report, with the audit event types counted in each state.
 */
public enum LiveNotificationReportState {

    /**
     * An immutable empty list, so getIncluded for PENDING returns nothing and the list cannot be
     * added to.
     */
    PENDING(Collections.<AlarmPointAuditEventType>emptyList()),
    DELIVERED(PersonDeliveryStatusConstant.DELIVERED_AUDIT_EVENT_TYPES),
    RESPONDED(PersonDeliveryStatusConstant.RESPONDED_AUDIT_EVENT_TYPES),
    FAILURE(PersonDeliveryStatusConstant.FAILED_AUDIT_EVENT_TYPES);

    /** shared report flag, toggled together with AlarmPointObject.z */
    public static boolean active;

    private final Collection<AlarmPointAuditEventType> included;

    private LiveNotificationReportState(Collection<AlarmPointAuditEventType> included) {
        this.included = included;
    }

    /**
     * Returns the stored collection itself rather than a copy, so callers see the same shared
     * list.
     */
    public Collection<AlarmPointAuditEventType> getIncluded() {
        return included;
    }
}
