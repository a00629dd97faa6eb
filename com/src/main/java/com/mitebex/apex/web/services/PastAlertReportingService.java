/*
 * Declares lookups for past alert reports: an Event by id, the child Alerts of a notification and
 * its audit events, either all of them or only those of its children. It also declares the
 * person-created audit event of a notification and a Recipient by id.
 */
package com.mitebex.apex.web.services;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;

import java.util.Collection;
import java.util.List;

public interface PastAlertReportingService {

    Event getEvent(long eventId);

    Collection<Alert> getChildren(long notificationId);

    List<NotificationAuditEvent> getAllAuditEvents(long notificationId);

    List<NotificationAuditEvent> getChildAuditEvents(long notificationId);

    NotificationAuditEvent findPersonCreatedAuditEvent(long notificationId);

    Recipient getRecipient(long recipientId);
}
