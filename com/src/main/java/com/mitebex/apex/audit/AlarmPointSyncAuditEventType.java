/*
 * Kinds of synchronizer audit events; only completion is defined.
 */
package com.mitebex.apex.audit;

public enum AlarmPointSyncAuditEventType {
    COMPLETE;
}
