/*
 * Declares two ways to record audit events: storing a prepared AlarmPointAuditEvent, or building a
 * phone audit event from call and recipient fields under an organization id.
 */
package com.mitebex.apex.services.view;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;

public interface AuditService {

    void saveOrUpdateAuditEvent(AlarmPointAuditEvent auditEvent);

    void savePhoneAuditEvent(String callUid, String countryCode, String phoneNumber, Long personId,
                             Long deviceId, Long notificationId, Long nodeId,
                             AlarmPointAuditEventType type, String message, long orgId);
}
