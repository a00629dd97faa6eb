/*
 * Carries the delivery status of one notification to a recipient's device, on top of the common
 * callback fields.
 */
package com.quabelor.webservices;

import java.util.Date;

/**
 * The delivery status of a notification to one person's device, posted to the delivery status callback URL.
 */
public class HttpDeliveryStatusDTO extends HttpReportStatusDTO {

    private Long notificationId;
    private String recipient;
    /**
     * Device name and delivery status have no setters, so they are fixed at construction.
     */
    private String deviceName;
    private String deliveryStatus;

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

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public HttpDeliveryStatusDTO(Long auditEventId, Long eventId, Long notificationId, String callbackUrl, Date statusDate,
            String recipient, String deviceName, String deliveryStatus) {
        // Passes null as sourceNotificationId and keeps the id in notificationId instead, so the
        // audit event saved by doPost gets a null source notification id; orgId also stays null
        // until setOrgId is called.
        super(auditEventId, eventId, null, callbackUrl, statusDate);
        this.notificationId = notificationId;
        this.recipient = recipient;
        this.deviceName = deviceName;
        this.deliveryStatus = deliveryStatus;
    }
}
