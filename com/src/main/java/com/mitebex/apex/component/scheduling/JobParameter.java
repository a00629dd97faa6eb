/*
 * Each constant carries a default period that defaultLongValue returns; all are 0 except the
 * recipient performance retention.
 */
package com.mitebex.apex.component.scheduling;

/** The keys of the job data of the scheduled jobs; the periods are in milliseconds. */
public enum JobParameter
{
    /** The name of the Spring bean that runs the job. */
    BEAN_NAME(0L),
    ARCHIVE_RUNTIME_DATA_PERIOD(0L),
    PURGE_ARCHIVE_DATA_PERIOD(0L),
    EXPIRED_COVERAGES_RETENTION_PERIOD(0L),
    /** Keeps the recipient performance statistics for a year. */
    RECIPIENT_PERFORMANCE_RETENTION_PERIOD(365L * 24 * 60 * 60 * 1000);

    private final long defaultValue;

    private JobParameter(long defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public long defaultLongValue()
    {
        return defaultValue;
    }
}
