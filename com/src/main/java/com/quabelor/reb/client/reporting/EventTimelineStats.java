/*
 * Builds an event's timeline from its creation audit event by parsing the event's token message
 * with RebEventCreateMessage. The status and the termination date are filled in later through
 * setters. Construction fails instead of producing a timeline without a creation time or duration.
 */
package com.quabelor.reb.client.reporting;

import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.RebEventCreateMessage;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.event.EventStatus;

import java.io.Serializable;

/**
 * When an event was created, how long it was meant to run, its status and when it was terminated.
 */
public class EventTimelineStats implements Serializable {

    private static final long serialVersionUID = 1L;

    private long eventId;
    private Long creationDate;
    private Long duration;
    private EventStatus messageStatus;
    private Long terminatedDate;

    public long getEventId() {
        return eventId;
    }

    public Long getCreationDate() {
        return creationDate;
    }

    public Long getDuration() {
        return duration;
    }

    public void setMessageStatus(EventStatus messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setTerminatedDate(Long terminatedDate) {
        this.terminatedDate = terminatedDate;
    }

    public EventTimelineStats(ProcessAuditEvent eventCreate) throws AlarmPointInvalidDataException {
        RebEventCreateMessage message = new RebEventCreateMessage(eventCreate.getTokenMessage());
        this.eventId = eventCreate.getEventId();
        this.creationDate = message.getCreationMs();
        this.duration = message.getDurationMs();
        // Both values must be present; if either is missing, the raw token message goes into the
        // exception so the bad input can be seen, and String.valueOf turns a null message into the
        // text null.
        if (creationDate == null || duration == null) {
            throw new AlarmPointInvalidDataException(String.valueOf(eventCreate.getTokenMessage()));
        }
    }
}
