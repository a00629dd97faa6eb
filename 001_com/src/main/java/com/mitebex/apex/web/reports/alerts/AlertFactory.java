package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;

import java.util.Collections;
import java.util.List;

/**
 * Makes the alerts of the alert reports from the audit events of their notifications.
 */
public class AlertFactory {

    public Alert createAlert(NotificationAuditEvent auditEvent) {
        return createAlert(null, auditEvent);
    }

    public Alert createAlert(Event event, NotificationAuditEvent auditEvent) {
        checkDeviceNotification(Collections.singletonList(auditEvent));
        return new DeviceAlertImpl(event, auditEvent);
    }

    public Alert createAlert(Event event, List<NotificationAuditEvent> auditEvents) {
        checkDeviceNotification(auditEvents);
        return new DeviceAlertImpl(event, auditEvents);
    }

    /**
     * Device notifications are the only alerts there is a class for: a notification created
     * for a person, a group or a team has none.
     */
    private void checkDeviceNotification(List<NotificationAuditEvent> auditEvents) {
        for (NotificationAuditEvent auditEvent : auditEvents) {
            AlarmPointAuditEventType type = auditEvent == null ? null : auditEvent.getApAuditEventType();
            if (AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED.equals(type)
                || AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED.equals(type)
                || AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED.equals(type)) {
                throw new UnsupportedOperationException(type.name());
            }
        }
    }
}
