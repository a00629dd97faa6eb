/*
 * Describes a scheduled job by name, group, Quartz job class and bean name; SchedulableAPEJobs
 * implements it.
 */
package com.mitebex.apex.component.scheduling;

import org.quartz.Job;

/** A kind of job the scheduler runs: its name and group, its job class and the bean that runs it. */
public interface JobType
{
    String getName();

    String getGroup();

    Class<? extends Job> getJobClass();

    String getBeanName();
}
