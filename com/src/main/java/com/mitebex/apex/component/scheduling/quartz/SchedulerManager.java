/*
 * Forwards job and trigger calls to the Quartz Scheduler given through setScheduler, which must be
 * called first because every other method uses it. Jobs are found by name and group.
 * scheduleNewJob adds a check that leaves an existing job and its trigger as they are.
 */
package com.mitebex.apex.component.scheduling.quartz;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * Schedules the server's jobs on a Quartz scheduler.
 */
public class SchedulerManager
{
    private Scheduler scheduler;

    public void setScheduler(Scheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    public void scheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException
    {
        // Quartz throws ObjectAlreadyExistsException when a job of the same name and group is
        // already stored.
        scheduler.scheduleJob(jobDetail, trigger);
    }

    /** Schedules the job with the trigger unless a job of that name is scheduled already. */
    public void scheduleNewJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException
    {
        if (scheduler.getJobDetail(jobDetail.getName(), jobDetail.getGroup()) == null) {
            scheduler.scheduleJob(jobDetail, trigger);
        }
    }

    public boolean deleteJob(String jobName, String groupName) throws SchedulerException
    {
        // Returns true when the job was found and removed; Quartz removes the job's triggers with
        // it.
        return scheduler.deleteJob(jobName, groupName);
    }

    public Trigger getTrigger(String triggerName, String groupName) throws SchedulerException
    {
        return scheduler.getTrigger(triggerName, groupName);
    }

    public JobDetail getJobDetail(String jobName, String groupName) throws SchedulerException
    {
        return scheduler.getJobDetail(jobName, groupName);
    }

    public void addTriggerListener(TriggerListener listener) throws SchedulerException
    {
        scheduler.addTriggerListener(listener);
    }
}
