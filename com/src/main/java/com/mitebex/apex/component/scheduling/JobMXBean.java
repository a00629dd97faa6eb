/*
 * Each getter reports one maintenance job as an int flag rather than a boolean, so JMX clients
 * read the values as numbers.
 */
package com.mitebex.apex.component.scheduling;

/** JMX view of which maintenance jobs run now: 1 while a job runs, else 0. */
public interface JobMXBean
{
    int getPurgingExpired();

    int getPurgingCoverages();

    int getPurgingRevision();

    int getPurgingLowUse();

    int getPurgingPerformance();

    int getPurgingStats();

    int getPurgingSecurityAudit();

    int getPurgingDeleted();

    int getRunningEpic();

    int getPurgingDeletedCompany();
}
