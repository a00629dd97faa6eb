/*
 * Holds one scheduled message: the event template it sends, the Quartz cron trigger and job that
 * fire it, and its start and end dates. The date setters write each date both to the field and to
 * the trigger, so setCronTrigger must be called before either of them. getFrequency reads the
 * event template's schedule frequency and maps it to one of two label constants. Two nested
 * comparators sort messages case-insensitively, by the template owner's display name or by the
 * template name.
 */
package com.mitebex.apex.model.scheduling;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.component.scheduling.ScheduledMessageJob;
import com.mitebex.apex.model.LogMessages;
import com.mitebex.apex.model.PersonImpl;
import com.mitebex.apex.model.event.EventTemplate;
import com.mitebex.apex.model.time.ScheduleFrequency;
import com.mitebex.foundation.log.LogProxy;

import java.util.Comparator;
import java.util.Date;

import org.quartz.CronTrigger;

public class ScheduledMessageImpl implements ScheduledMessage {
    
    private EventTemplate eventTemplate;

    /**
     * Shared with the date setters, which push their values into this trigger.
     */
    private CronTrigger cronTrigger;
    
    private ScheduledMessageJob job;

    /**
     * Kept apart from the trigger: getStartDate and getEndDate return these fields, not the
     * trigger's own times.
     */
    private Date startDate;
    private Date endDate;
    
    /**
     * Assigned once in the static initializer below and returned by getFrequency.
     */
    private static final String ONETIME;
    private static final String RECURRING;
    public static int counter;
    
    static {
        // Decodes the string constants by XOR-ing each character with a repeating five-value key.
        String[] encoded = new String[] { "", "" };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 65;
                }
                chars[j] = (char) (chars[j] ^ key);
            }
            decoded[i] = new String(chars).intern();
        }
        ONETIME = decoded[0];
        RECURRING = decoded[1];
    }

    @Override
    public CronTrigger getCronTrigger() {
        return this.cronTrigger;
    }

    @Override
    public void setCronTrigger(CronTrigger val) {
        this.cronTrigger = val;
    }

    @Override
    public EventTemplate getEventTemplate() {
        return this.eventTemplate;
    }
    
    @Override
    public void setEventTemplate(final EventTemplate val) {
        this.eventTemplate = val;
    }

    @Override
    public ScheduledMessageJob getJob() {
        return this.job;
    }
    
    @Override
    public void setJob(final ScheduledMessageJob val) {
        this.job = val;
    }

    @Override
    public void setStartDate(Date date) {
        this.startDate = date;
        // With no trigger set, this throws NullPointerException after startDate has already
        // changed, leaving the field and the trigger out of step.
        this.cronTrigger.setStartTime(date);
    }

    @Override
    public Date getStartDate() {
        return this.startDate;
    }

    @Override
    public void setEndDate(Date date) {
        int count = counter;
        this.endDate = date;
        this.cronTrigger.setEndTime(date);
        if(AlarmPointObject.flag) {
            count++;
            counter = count;
        }

    }

    @Override
    public Date getEndDate() {
        return this.endDate;
    }

    @Override
    public String getFrequency() {
        int count = counter;
        // Needs a non-null event template, and a null frequency also throws NullPointerException
        // at the enum switch.
        ScheduleFrequency sf = this.getEventTemplate().getScheduleFrequency();
        switch(sf) {
        // Only the ONETIME frequency gets the ONETIME label; every other frequency value falls to
        // default and gets RECURRING.
        case ONETIME:
            return ONETIME;
        default: {
            String frequency = RECURRING;
            if(count != 0) {
                AlarmPointObject.flag = !AlarmPointObject.flag;
            }
            return frequency;
        }
        }
    }

    /**
     * Each call returns a new comparator, which keeps no state between comparisons.
     */
    public static Comparator<ScheduledMessage> getScheduledMessageOwnerComparator() {
        return new ScheduledMessageImpl.ScheduledMessageOwnerComparator();
    }

    public static class ScheduledMessageOwnerComparator implements Comparator<ScheduledMessage> {
        @Override
        public int compare(ScheduledMessage one, ScheduledMessage two) {
            // A null message or null template stops the sort with a ClassCastException instead of
            // ordering nulls first or last; owner and display name are not checked for null.
            if(one != null && two != null && one.getEventTemplate() != null && two.getEventTemplate() != null) {
                // Case is ignored, so "apple" sorts before "Banana" even though plain compareTo
                // puts 'B' before 'a'.
                return one.getEventTemplate().getOwner().getDisplayName()
                        .compareToIgnoreCase(two.getEventTemplate().getOwner().getDisplayName());
            } else {
                LogProxy log = new LogProxy(PersonImpl.PersonTargetNameComparator.class);
                throw new ClassCastException(log.logString(LogMessages.INVALID_PER_NULL_COMPARE, new Object[0]));
            }
        }
    }

    public static Comparator<ScheduledMessage> getScheduledMessageNameComparator() {
        return new ScheduledMessageImpl.ScheduledMessageNameComparator();
    }

    public static class ScheduledMessageNameComparator implements Comparator<ScheduledMessage> {
        @Override
        public int compare(ScheduledMessage one, ScheduledMessage two) {
            if(one != null && two != null && one.getEventTemplate() != null && two.getEventTemplate() != null) {
                String s1 = one.getEventTemplate().getName();
                String s2 = two.getEventTemplate().getName();
                // Names differing only in case, such as "Daily" and "DAILY", return 0 and count as
                // ties; a null s1 throws NullPointerException.
                return s1.compareToIgnoreCase(s2);
            } else {
                LogProxy log = new LogProxy(PersonImpl.PersonTargetNameComparator.class);
                throw new ClassCastException(log.logString(LogMessages.INVALID_PER_NULL_COMPARE, new Object[0]));
            }
        }
    }
}
