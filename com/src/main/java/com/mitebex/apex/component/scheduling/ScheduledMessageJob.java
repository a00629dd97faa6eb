package com.mitebex.apex.component.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.services.scheduling.ScheduledMessagingService;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

public class ScheduledMessageJob extends AlarmPointObject
    implements StatefulJob {

  private ScheduledMessagingService scheduledMessagingService;

  private static final String[] STRINGS = {decode(""), decode("")};

  /**
   * Unmasks a string constant; each character was XOR-ed with a repeating five-value key.
   */
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 95;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 33;
          break;
        case 3:
          mask = 123;
          break;
        default:
          mask = 41;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }

  public ScheduledMessagingService getScheduledMessagingService() {
    return scheduledMessagingService;
  }

  public void setScheduledMessagingService(ScheduledMessagingService scheduledMessagingService) {
    this.scheduledMessagingService = scheduledMessagingService;
  }

  public void execute(JobExecutionContext jobContext)
      throws JobExecutionException {

    JobDataMap dataMap = jobContext.getJobDetail().getJobDataMap();

    if (!dataMap.containsKey(STRINGS[1])) {
      throw new JobExecutionException(STRINGS[0]);
    }

    long templateId = dataMap.getLong(STRINGS[1]);

    boolean deleteTrigger = false;

    EventTemplate eventTemplate;
    eventTemplate = getScheduledMessagingService().getEventTemplate(templateId);

    // Check to see if we should delete this trigger
    if (eventTemplate.getScheduleOccurrences() != null
        && eventTemplate.getScheduleOccurrences() > 0) {

      eventTemplate.setScheduleOccurrences(eventTemplate.getScheduleOccurrences() - 1);
      getScheduledMessagingService().saveOrUpdate(eventTemplate);

      if (eventTemplate.getScheduleOccurrences() == 0) {
        deleteTrigger = true;
      }
    }

    // If this is the last fire time, or no occurrences remain
    if (jobContext.getTrigger().getNextFireTime() == null || deleteTrigger) {
      eventTemplate.setLastFireTime(jobContext.getFireTime());
      // Update the event template to reflect the last fire time
      getScheduledMessagingService().saveOrUpdate(eventTemplate);

      // If we are configured to delete this trigger, let's clean up now
      if (deleteTrigger) {
        getScheduledMessagingService().deleteScheduleMessageTrigger(templateId);
      }
    }
    // Fire the scheduled event
    getScheduledMessagingService().injectEvent(templateId);
  }
}
