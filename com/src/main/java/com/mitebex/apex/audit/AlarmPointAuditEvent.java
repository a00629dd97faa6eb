/*
 * Base audit entry: a type, a timestamp, an organization id, a free-text message and a token
 * message. Factories build the entry with its type and organization. The message can be set as one
 * string or as a list of lines joined by newlines, and getMessageList splits it back into lines.
 * Subclasses add their own ids on top.
 */
package com.mitebex.apex.audit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.mitebex.foundation.audit.AuditEvent;

/**
 * An entry of the audit trail: what happened (its type), when, for which company,
 * with a free text message and a token message that carries structured details.
 */
public class AlarmPointAuditEvent extends AuditEvent {

    private static final long serialVersionUID = 1L;

    private long id;
    private AlarmPointAuditEventType apAuditEventType;
    /**
     * Set when the object is built, so an entry carries its creation time unless setTimestamp
     * replaces it.
     */
    private Date timestamp = new Date();
    private Long orgId;
    private String auditMessage;
    private String tokenMessage;

    public AlarmPointAuditEvent() {
    }

    /**
     * Used by the factories and by subclasses; the timestamp still comes from the field
     * initializer.
     */
    protected AlarmPointAuditEvent(AlarmPointAuditEventType type, Long orgId) {
        this.apAuditEventType = type;
        this.orgId = orgId;
    }

    public static AlarmPointAuditEvent createEvent(AlarmPointAuditEventType type, Long orgId) {
        return new AlarmPointAuditEvent(type, orgId);
    }

    public static AlarmPointAuditEvent createEvent(AlarmPointAuditEventType type, String message, Long orgId) {
        AlarmPointAuditEvent event = new AlarmPointAuditEvent(type, orgId);
        event.setAuditMessage(message);
        return event;
    }

    public long getId() {
        return id;
    }

    public AlarmPointAuditEventType getApAuditEventType() {
        return apAuditEventType;
    }

    public void setApAuditEventType(AlarmPointAuditEventType apAuditEventType) {
        this.apAuditEventType = apAuditEventType;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setAuditMessage(String auditMessage) {
        this.auditMessage = auditMessage;
    }

    /** Joins the given lines into the audit message, one a line. */
    public void setAuditMessage(List<String> lines) {
        // A null or empty list gives an empty message, never null; ["a", "b"] gives "a\nb".
        StringBuilder sb = new StringBuilder();
        if (lines != null) {
            for (String line : lines) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        this.auditMessage = sb.toString();
    }

    /** The audit message split into its lines. */
    public List<String> getMessageList() {
        List<String> list = new ArrayList<String>();
        if (auditMessage != null && auditMessage.length() > 0) {
            // String.split drops trailing empty strings, so "a\nb\n" gives [a, b]; trailing empty
            // lines do not survive the round trip.
            for (String line : auditMessage.split("\n")) {
                list.add(line);
            }
        }
        return list;
    }

    public String getTokenMessage() {
        return tokenMessage;
    }

    public void setTokenMessage(String tokenMessage) {
        this.tokenMessage = tokenMessage;
    }

    @Override
    public String toString() {
        // The message part is left out when there is none.
        return apAuditEventType + " " + timestamp + (auditMessage == null ? "" : " " + auditMessage);
    }
}
