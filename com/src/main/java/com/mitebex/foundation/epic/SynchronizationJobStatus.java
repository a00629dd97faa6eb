/*
 * Enum with a single constant, FILE_UPLOADED.
 */
package com.mitebex.foundation.epic;

/** State of an uploaded synchronization file. */
public enum SynchronizationJobStatus
{
    FILE_UPLOADED
}
