/*
 * A plain record of one B2C audit entry. Its timestamp defaults to construction time. Status and
 * data are typed only as Object, so readers must know their actual types.
 */
package com.mitebex.apex.audit;

import java.util.Date;

/**
 * One audit record of a B2C event: what was done, with which outcome and data.
 */
public class B2CAudit {

    private Long eventId;
    private Long orgId;
    private Date timestamp = new Date();
    private B2CAuditType type;
    private Object status;
    private String response;
    private Object data;

    public Long getEventId() {
        return eventId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public B2CAuditType getType() {
        return type;
    }

    public Object getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public Object getData() {
        return data;
    }
}
