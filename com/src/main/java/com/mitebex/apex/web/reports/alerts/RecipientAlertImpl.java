/*
 * Builds an alert for a recipient from one or more notification audit events through AlertImpl.
 * The Recipient is resolved lazily from the first audit event's recipient id through the past
 * alert reporting service.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.RecipientAlert;

import java.util.List;

/**
 * An alert sent to a recipient; the recipient is the one its audit events name.
 */
public class RecipientAlertImpl extends AlertImpl implements RecipientAlert {

    /**
     * Transient cache: it is not serialized, so after deserialization the recipient is looked up
     * again on first use.
     */
    private transient Recipient recipient;

    public RecipientAlertImpl(Event event, NotificationAuditEvent auditEvent) {
        super(event, auditEvent);
    }

    public RecipientAlertImpl(Event event, List<NotificationAuditEvent> auditEvents) {
        super(event, auditEvents);
    }

    public Recipient getRecipient() {
        if (recipient == null) {
            // Only the first audit event's recipient id is read.
            Long recipientId = getAuditEvents().get(0).getRecipientId();
            // A null id leaves recipient null, and so does a null result from the service; in both
            // cases the lookup runs again on every later call.
            if (recipientId != null) {
                recipient = getPastAlertReportingService().getRecipient(recipientId.longValue());
            }
        }
        return recipient;
    }
}
