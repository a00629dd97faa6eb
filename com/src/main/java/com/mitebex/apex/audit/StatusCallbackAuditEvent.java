/*
 * Audit entry tying a status report to an event and its source notification, with a message and an
 * organization.
 */
package com.mitebex.apex.audit;

/**
 * Audit entry written when the status of a notification was reported back to the caller.
 */
public class StatusCallbackAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    private Long eventId;
    private Long sourceNotificationId;

    public StatusCallbackAuditEvent() {
    }

    public StatusCallbackAuditEvent(Long eventId, Long sourceNotificationId, String message, Long orgId) {
        // This constructor always sets the type to REPORT_STATUS; only the no-argument constructor
        // leaves it unset.
        super(AlarmPointAuditEventType.REPORT_STATUS, orgId);
        this.eventId = eventId;
        this.sourceNotificationId = sourceNotificationId;
        setAuditMessage(message);
    }
}
