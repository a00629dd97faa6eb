/*
 * Outcome of a synchronization: success or partial failure.
 */
package com.mitebex.apex.audit;

public enum AlarmPointSyncStatusType {
    PARTIAL_FAILURE, SUCCESS;
}
