package com.mitebex.apex.component.scheduling.quartz;

import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

/**
 * Vetoes the firings of the triggers that carry a {@link TriggerFilterStrategy} in their job data
 * when the strategy rejects them.
 */
public class TriggerFilter implements TriggerListener
{
    public static final String NAME = TriggerFilter.class.getName();

    public String getName()
    {
        return NAME;
    }

    public void triggerFired(Trigger trigger, JobExecutionContext context)
    {
    }

    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context)
    {
        if (trigger.getJobDataMap() == null
                || !trigger.getJobDataMap().containsValue(TriggerFilterStrategy.STALE_TRIGGER)) {
            return false;
        }
        Date scheduled = context.getScheduledFireTime();
        if (scheduled == null) {
            return false;
        }
        Date now = new Date();
        Date following = trigger.getFireTimeAfter(scheduled);
        return scheduled.before(now) && following != null && following.before(now);
    }

    public void triggerMisfired(Trigger trigger)
    {
    }

    public void triggerComplete(Trigger trigger, JobExecutionContext context, int triggerInstructionCode)
    {
    }
}
