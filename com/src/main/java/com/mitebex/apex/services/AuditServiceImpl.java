/*
 * Stores audit events through an injected AuditDAO. It saves either an event the caller built, or
 * a phone call event assembled from the call's details, stamped with the current time and saved
 * the same way. The DAO must be set through setAuditDAO before any call.
 */
package com.mitebex.apex.services;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.dao.AuditDAO;
import com.mitebex.apex.services.view.AuditService;

import java.util.Date;

/**
 * Records the audit events of the server.
 */
public class AuditServiceImpl implements AuditService {

    private AuditDAO auditDAO;

    @Override
    public void saveOrUpdateAuditEvent(AlarmPointAuditEvent auditEvent) {
        getAuditDAO().saveOrUpdateAuditEvent(auditEvent);
    }

    @Override
    public void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId,
                                    Long deviceId, Long notificationId, Long nodeId,
                                    AlarmPointAuditEventType type, String message, long orgId) {
        PhoneCallAuditEvent auditEvent = new PhoneCallAuditEvent();
        auditEvent.setCallUid(callUid);
        auditEvent.setCountryCode(countryCode);
        auditEvent.setPhoneNumber(phoneNumber);
        auditEvent.setPersonId(personId);
        auditEvent.setDeviceId(deviceId);
        auditEvent.setNotificationId(notificationId);
        auditEvent.setNodeId(nodeId);
        auditEvent.setApAuditEventType(type);
        auditEvent.setAuditMessage(message);
        auditEvent.setOrgId(orgId);
        // Stamped at the time of the call by the server clock, not supplied by the caller.
        auditEvent.setTimestamp(new Date());
        getAuditDAO().saveOrUpdateAuditEvent(auditEvent);
    }

    public AuditDAO getAuditDAO() {
        return auditDAO;
    }

    public void setAuditDAO(AuditDAO auditDAO) {
        this.auditDAO = auditDAO;
    }
}
