/*
 * Binds AlarmPointAuditEventType to EnumNameUserType, which writes each constant's name to the
 * column and reads it back.
 */
package com.mitebex.apex.dao.hibernate.types;

import com.mitebex.apex.audit.AlarmPointAuditEventType;

/**
 * Stores {@link AlarmPointAuditEventType} by name.
 */
public class AlarmPointAuditEventTypeUserType extends EnumNameUserType<AlarmPointAuditEventType> {

    public AlarmPointAuditEventTypeUserType() {
        super(AlarmPointAuditEventType.class);
    }
}
