/*
 * Audit entry about one notification. It records the notification's id, its event and
 * organization, its direct parent and the root of its parent chain, plus optional recipient,
 * responder and reply. Every factory first goes through the base createEvent, which fills the ids
 * from the notification. The other overloads then add a message, a line list, the
 * initiation-or-conclusion flag, or the responder, recipient and reply.
 */
package com.mitebex.apex.audit;

import java.util.List;

import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Notification;

/**
 * An audit entry about one notification of an event.
 */
public class NotificationAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    /**
     * eventId and notificationId are primitives, so an unset one reads as zero; the other ids are
     * Long and stay null when unknown.
     */
    private long eventId;
    private long notificationId;
    private Long parentNotificationId;
    private Long sourceNotificationId;
    private Long recipientId;
    private Long responderId;
    private String notificationContent;
    private boolean initiationOrConclusion;

    public NotificationAuditEvent() {
    }

    /**
     * Every other factory starts here. With a null notification only the type is set, and the ids
     * stay at zero or null.
     */
    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type) {
        NotificationAuditEvent event = new NotificationAuditEvent();
        event.setApAuditEventType(type);
        if (notification != null) {
            event.setNotificationId(notification.getId());
            Event ev = notification.getEvent();
            if (ev != null) {
                event.setEventId(ev.getId());
                // The organization comes from the notification's event, not from the notification
                // itself.
                event.setOrgId(Long.valueOf(ev.getCompanyId()));
            }
            Notification parent = notification.getParent();
            // Walks up to the root of the parent chain. For C whose parent is B, whose parent is
            // A, the parent id is B and the source id is A. The chain must end, or the loop does
            // not return.
            if (parent != null) {
                event.setParentNotificationId(Long.valueOf(parent.getId()));
                Notification source = parent;
                while (source.getParent() != null) {
                    source = source.getParent();
                }
                event.setSourceNotificationId(Long.valueOf(source.getId()));
            } else {
                // A notification without a parent is its own source.
                event.setSourceNotificationId(Long.valueOf(notification.getId()));
            }
        }
        return event;
    }

    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type, String message) {
        NotificationAuditEvent event = createEvent(notification, type);
        event.setAuditMessage(message);
        return event;
    }

    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type,
            List<String> messages) {
        NotificationAuditEvent event = createEvent(notification, type);
        event.setAuditMessage(messages);
        return event;
    }

    public static NotificationAuditEvent createEvent(Notification notification, AlarmPointAuditEventType type,
            boolean initiationOrConclusion) {
        NotificationAuditEvent event = createEvent(notification, type);
        event.setInitiationOrConclusion(initiationOrConclusion);
        return event;
    }

    public static NotificationAuditEvent createEvent(Notification notification, Long responderId, Long recipientId,
            String reply, AlarmPointAuditEventType type, boolean initiationOrConclusion) {
        // Builds through the flag overload, then stores the reply last as the audit message.
        NotificationAuditEvent event = createEvent(notification, type, initiationOrConclusion);
        event.setResponderId(responderId);
        event.setRecipientId(recipientId);
        event.setAuditMessage(reply);
        return event;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public Long getParentNotificationId() {
        return parentNotificationId;
    }

    public void setParentNotificationId(Long parentNotificationId) {
        this.parentNotificationId = parentNotificationId;
    }

    public Long getSourceNotificationId() {
        return sourceNotificationId;
    }

    public void setSourceNotificationId(Long sourceNotificationId) {
        this.sourceNotificationId = sourceNotificationId;
    }

    public Long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public void setResponderId(Long responderId) {
        this.responderId = responderId;
    }

    public String getNotificationContent() {
        return notificationContent;
    }

    public void setInitiationOrConclusion(boolean initiationOrConclusion) {
        this.initiationOrConclusion = initiationOrConclusion;
    }
}
