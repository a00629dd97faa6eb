package com.mitebex.apex.audit;

/**
 * An audit entry about a phone call made for a notification.
 */
public class PhoneCallAuditEvent extends AlarmPointAuditEvent {

    private static final long serialVersionUID = 1L;

    private String callUid;
    private String countryCode;
    private String phoneNumber;
    private Long personId;
    private Long deviceId;
    private Long notificationId;
    private Long nodeId;

    public PhoneCallAuditEvent() {
    }

    public String getCallUid() {
        return callUid;
    }

    public void setCallUid(String callUid) {
        this.callUid = callUid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Long getPersonId() {
        return personId;
    }

    public void setPersonId(Long personId) {
        this.personId = personId;
    }

    public Long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
