/*
 * A Quartz trigger listener whose four callbacks do no work: the fired, misfired and complete
 * hooks have empty bodies, so registering it only adds a named listener that lets every job run.
 */
package com.mitebex.apex.component.scheduling.quartz;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * The listener of the scheduled message triggers, which carry a {@link TriggerFilterStrategy} in
 * their job data. The triggers name their listener by a hidden key, so it is never found; it vetoes
 * nothing.
 */
public class TriggerFilter implements TriggerListener
{
    /**
     * Quartz matches listeners by name, and this one uses its fully qualified class name.
     */
    private static final String NAME = TriggerFilter.class.getName();

    public String getName()
    {
        return NAME;
    }

    public void triggerFired(Trigger trigger, JobExecutionContext context)
    {
    }

    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
    {
        return false;
    }

    public void triggerMisfired(Trigger trigger)
    {
    }

    public void triggerComplete(Trigger trigger, JobExecutionContext context, int triggerInstructionCode)
    {
    }
}
