/*
 * Chooses between DeviceAlertImpl and RecipientAlertImpl for one or several
 * NotificationAuditEvents of a notification, optionally tied to an Event. isDeviceNotification
 * makes the choice: any non-null event of type DEVICE_NOTIFICATION_CREATED gives a device alert,
 * and anything else gives a recipient alert.
 */
package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;

import java.util.Collections;
import java.util.List;

/**
 * Makes the alerts of the alert reports from the audit events of their notifications: a
 * notification created for a device gives a device alert, any other a recipient alert.
 */
public class AlertFactory {

    public Alert createAlert(NotificationAuditEvent auditEvent) {
        // Passes a null Event, so the alert is built with no event attached.
        return createAlert(null, auditEvent);
    }

    public Alert createAlert(Event event, NotificationAuditEvent auditEvent) {
        // Wraps the single event in a list so both overloads share one check; a null auditEvent
        // still yields a recipient alert.
        if (isDeviceNotification(Collections.singletonList(auditEvent))) {
            return new DeviceAlertImpl(event, auditEvent);
        }
        return new RecipientAlertImpl(event, auditEvent);
    }

    public Alert createAlert(Event event, List<NotificationAuditEvent> auditEvents) {
        if (isDeviceNotification(auditEvents)) {
            return new DeviceAlertImpl(event, auditEvents);
        }
        return new RecipientAlertImpl(event, auditEvents);
    }

    private static boolean isDeviceNotification(List<NotificationAuditEvent> auditEvents) {
        // A null list, an empty list or one holding only nulls counts as not a device
        // notification. One matching event anywhere is enough, so [other,
        // DEVICE_NOTIFICATION_CREATED] gives a device alert.
        if (auditEvents != null) {
            for (NotificationAuditEvent auditEvent : auditEvents) {
                if (auditEvent != null
                    && AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED.equals(auditEvent.getApAuditEventType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
