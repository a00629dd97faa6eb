/*
 * Carries one recipient's response to a notification, with the device name, on top of the common
 * callback fields.
 */
package com.quabelor.webservices;

import java.util.Date;

/**
 * The response of a person to a notification, posted to the response status callback URL.
 */
public class HttpResponseStatusDTO extends HttpReportStatusDTO {

    private Long notificationId;
    private String recipient;
    /**
     * Has no setter, so the device name is fixed at construction.
     */
    private String deviceName;
    private String response;

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public HttpResponseStatusDTO(Long auditEventId, Long eventId, Long notificationId, String callbackUrl, Date statusDate,
            String recipient, String deviceName, String response) {
        // Like the delivery status, passes null as sourceNotificationId and keeps the id in
        // notificationId, so the saved audit event has no source notification id; orgId stays null
        // until setOrgId is called.
        super(auditEventId, eventId, null, callbackUrl, statusDate);
        this.notificationId = notificationId;
        this.recipient = recipient;
        this.deviceName = deviceName;
        this.response = response;
    }
}
