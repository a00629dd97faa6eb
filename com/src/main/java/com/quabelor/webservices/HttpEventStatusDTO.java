/*
 * Carries an event's status and the user of its last action, with the org id set at construction.
 */
package com.quabelor.webservices;

import java.util.Date;

/**
 * The status of an event (created, suspended, resumed, terminated) posted to the event status callback URL.
 */
public class HttpEventStatusDTO extends HttpReportStatusDTO {

    /**
     * Has no setter, so the status is fixed at construction; it is posted as "status".
     */
    private String eventStatus;
    private String lastActionUser;
    private long auditDateInMillis;

    public String getEventStatus() {
        return eventStatus;
    }

    public String getLastActionUser() {
        return lastActionUser;
    }

    public void setLastActionUser(String lastActionUser) {
        this.lastActionUser = lastActionUser;
    }

    public void setAuditDateInMillis(long auditDateInMillis) {
        this.auditDateInMillis = auditDateInMillis;
    }

    public HttpEventStatusDTO(Long auditEventId, Long eventId, Long sourceNotificationId, String callbackUrl, Date statusDate,
            String eventStatus, String lastActionUser, Long orgId) {
        // Unlike the delivery and response statuses, passes the source notification id through and
        // sets orgId, so both reach the audit event.
        super(auditEventId, eventId, sourceNotificationId, callbackUrl, statusDate);
        this.eventStatus = eventStatus;
        this.lastActionUser = lastActionUser;
        setOrgId(orgId);
    }
}
