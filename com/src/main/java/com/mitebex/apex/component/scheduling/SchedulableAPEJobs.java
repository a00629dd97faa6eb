/*
 * Lists each job with its job class and bean name; all jobs share the group "APE" and are named by
 * their constant name. Five entries carry a null job class, so code that builds a Quartz job from
 * getJobClass must check for null.
 */
package com.mitebex.apex.component.scheduling;

import org.quartz.Job;

/**
 * The jobs the server schedules. The jobs without a job class here have none in this code.
 */
public enum SchedulableAPEJobs implements JobType
{
    PROCESS_EXPIRED_DATA(null, "processExpiredDataJob"),
    CHECK_SERVICE_PROVIDERS(null, "checkServiceProvidersJob"),
    CHECK_INTEGRATION_SERVICES(null, "checkIntegrationServicesJob"),
    DELETE_EXPIRED_SIMPLE_RESPONSE_CHOICES(null, "deleteExpiredSimpleResponseChoicesJob"),
    DELETE_EXPIRED_URL_ALIASES(null, "deleteExpiredURLAliasesJob"),
    CALENDAR_BASED_ROTATION(CalendarBasedRotationJob.class, "calendarBasedRotationJob"),
    SCHEDULED_MESSAGE(ScheduledMessageJob.class, "scheduledMessageJob");

    /** The group of all these jobs. */
    public static final String GROUP = "APE";

    /** Switch read by the job code; off. */
    public static int z;

    private final Class<? extends Job> jobClass;
    private final String beanName;

    private SchedulableAPEJobs(Class<? extends Job> jobClass, String beanName)
    {
        this.jobClass = jobClass;
        this.beanName = beanName;
    }

    public String getName()
    {
        // Returns the constant's name, such as "SCHEDULED_MESSAGE", so renaming a constant renames
        // the job it identifies.
        return name();
    }

    public String getGroup()
    {
        return GROUP;
    }

    public Class<? extends Job> getJobClass()
    {
        return jobClass;
    }

    public String getBeanName()
    {
        return beanName;
    }
}
