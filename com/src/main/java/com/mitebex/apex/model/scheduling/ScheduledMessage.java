/*
 * Binds an event template to a Quartz CronTrigger and a ScheduledMessageJob, together with start
 * and end dates. The frequency can only be read through this interface, which has no matching
 * setter.
 */
package com.mitebex.apex.model.scheduling;

import java.util.Date;
import org.quartz.CronTrigger;
import com.mitebex.apex.component.scheduling.ScheduledMessageJob;
import com.mitebex.apex.model.event.EventTemplate;

/**
 * A message sent on a schedule: its template and the trigger that fires it.
 */
public interface ScheduledMessage {

    CronTrigger getCronTrigger();
    void setCronTrigger(CronTrigger val);
    EventTemplate getEventTemplate();
    void setEventTemplate(final EventTemplate val);
    ScheduledMessageJob getJob();
    void setJob(final ScheduledMessageJob val);
    void setStartDate(Date date);
    Date getStartDate();
    void setEndDate(Date date);
    Date getEndDate();
    String getFrequency();
}
