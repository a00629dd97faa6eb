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

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public B2CAuditType getType() {
        return type;
    }

    public void setType(B2CAuditType type) {
        this.type = type;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
