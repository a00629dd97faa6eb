package com.mitebex.apex.web.reports.alerts;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.group.GroupAlert;

import java.util.List;

/**
 * An alert sent to a group or a team.
 */
public class GroupAlertImpl extends AlertImpl implements GroupAlert {

    public GroupAlertImpl(Event event, NotificationAuditEvent auditEvent) {
        super(event, auditEvent);
    }

    public GroupAlertImpl(Event event, List<NotificationAuditEvent> auditEvents) {
        super(event, auditEvents);
    }
}
