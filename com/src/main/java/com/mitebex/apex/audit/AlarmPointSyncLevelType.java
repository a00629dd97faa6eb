/*
 * The levels at which a synchronization audit entry is recorded.
 */
package com.mitebex.apex.audit;

public enum AlarmPointSyncLevelType {
    FIELD, ORGANIZATION, ROW, SYNCHRONIZER, TABLE;
}
