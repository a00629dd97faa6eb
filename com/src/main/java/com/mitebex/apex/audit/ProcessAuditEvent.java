/*
 * Audit entry about a whole process, keyed by its event id. Every factory builds on the base
 * createEvent, then adds a single message or a list of lines.
 */
package com.mitebex.apex.audit;

import java.util.List;

/**
 * An audit entry about a process (an event) as a whole.
 */
public class ProcessAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    private long eventId;

    public ProcessAuditEvent() {
    }

    /**
     * Base factory: sets the event id, type and organization before any message is added.
     */
    public static ProcessAuditEvent createEvent(long eventId, AlarmPointAuditEventType type, Long orgId) {
        ProcessAuditEvent event = new ProcessAuditEvent();
        event.setEventId(eventId);
        event.setApAuditEventType(type);
        event.setOrgId(orgId);
        return event;
    }

    public static ProcessAuditEvent createEvent(long eventId, AlarmPointAuditEventType type, String message, Long orgId) {
        ProcessAuditEvent event = createEvent(eventId, type, orgId);
        event.setAuditMessage(message);
        return event;
    }

    public static ProcessAuditEvent createEvent(long eventId, AlarmPointAuditEventType type, List<String> messages, Long orgId) {
        // Gives the same result as createEventWithMessageList, to which it delegates.
        return createEventWithMessageList(eventId, type, messages, orgId);
    }

    public static ProcessAuditEvent createEventWithMessageList(long eventId, AlarmPointAuditEventType type,
            List<String> messages, Long orgId) {
        ProcessAuditEvent event = createEvent(eventId, type, orgId);
        // The lines are joined with newlines, and a null list gives an empty message.
        event.setAuditMessage(messages);
        return event;
    }

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }
}
