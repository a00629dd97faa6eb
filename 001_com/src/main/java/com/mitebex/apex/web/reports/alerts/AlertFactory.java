package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;

import java.util.Collections;
import java.util.List;

/**
 * Makes the alerts of the alert reports from the audit events of their notifications: the
 * event that created the notification tells whether it went to a device, a group or team, or
 * a person.
 */
public class AlertFactory {

    public Alert createAlert(NotificationAuditEvent auditEvent) {
        return createAlert(null, auditEvent);
    }

    public Alert createAlert(Event event, NotificationAuditEvent auditEvent) {
        AlarmPointAuditEventType type = creationType(Collections.singletonList(auditEvent));
        if (AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED.equals(type)) {
            return new DeviceAlertImpl(event, auditEvent);
        }
        if (isGroupType(type)) {
            return new GroupAlertImpl(event, auditEvent);
        }
        return new RecipientAlertImpl(event, auditEvent);
    }

    public Alert createAlert(Event event, List<NotificationAuditEvent> auditEvents) {
        AlarmPointAuditEventType type = creationType(auditEvents);
        if (AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED.equals(type)) {
            return new DeviceAlertImpl(event, auditEvents);
        }
        if (isGroupType(type)) {
            return new GroupAlertImpl(event, auditEvents);
        }
        return new RecipientAlertImpl(event, auditEvents);
    }

    private static boolean isGroupType(AlarmPointAuditEventType type) {
        return AlarmPointAuditEventType.GROUP_NOTIFICATION_CREATED.equals(type)
               || AlarmPointAuditEventType.TEAM_NOTIFICATION_CREATED.equals(type);
    }

    /**
     * @return the type of the event that created the notification, or null if none is given
     */
    private static AlarmPointAuditEventType creationType(List<NotificationAuditEvent> auditEvents) {
        if (auditEvents != null) {
            for (NotificationAuditEvent auditEvent : auditEvents) {
                AlarmPointAuditEventType type = auditEvent == null ? null : auditEvent.getApAuditEventType();
                if (AlarmPointAuditEventType.DEVICE_NOTIFICATION_CREATED.equals(type) || isGroupType(type)
                    || AlarmPointAuditEventType.PERSON_NOTIFICATION_CREATED.equals(type)) {
                    return type;
                }
            }
        }
        return null;
    }
}
