/*
 * Audit entry about a phone call made for a notification: the call's id, the dialed country code
 * and number, and the person, device, notification and node involved, all set through setters.
 */
package com.mitebex.apex.audit;

/**
 * An audit entry about a phone call made for a notification.
 */
public class PhoneCallAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    private String callUid;
    private String countryCode;
    private String phoneNumber;
    /**
     * The ids are Long, so any that are not set stay null rather than zero.
     */
    private Long personId;
    private Long deviceId;
    private Long notificationId;
    private Long nodeId;

    public PhoneCallAuditEvent() {
    }

    public void setCallUid(String callUid) {
        this.callUid = callUid;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
