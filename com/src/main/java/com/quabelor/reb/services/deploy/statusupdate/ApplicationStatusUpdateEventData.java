/*
 * Builds a text snapshot of one event for a recipient. The constructor reads the event's id,
 * status, initiator and time to complete, then computes the submitted, due and completed dates and
 * times as strings. These use the owning organization's time zone when the recipient is a Device.
 * It also parses a list of recipient strings into name-to-type pairs. toString lays the stored
 * strings out as labelled lines, followed by one line per recipient pair.
 */
package com.quabelor.reb.services.deploy.statusupdate;

import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventStatus;
import com.mitebex.apex.model.location.OrgTimeZone;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationStatusUpdateEventData
{

    private static final String[] labels = new String[]
    {
            "", "",
            "", "",
            "", "",
            "", "",
            "", "",
            "", "",
            "", "", ""
    };

    private static final int SECONDS_IN_MINUTE = 60;

    // date in the user's time zone
    private static final String DATE_FORMAT = "";

    // time in the user's time zone
    private static final String TIME_FORMAT = "";

    /**
     * Maps each event status to its display name; a status not put here makes get return null, so
     * eventStatus becomes null.
     */
    private static final Map<EventStatus, String> EVENT_STATUS_NAMES = new HashMap<EventStatus, String>();
    static
    {
        EVENT_STATUS_NAMES.put(EventStatus.CREATE, "");
        EVENT_STATUS_NAMES.put(EventStatus.TERMINATED, "");
        EVENT_STATUS_NAMES.put(EventStatus.TERMINATED_EXTERNAL, "");
        EVENT_STATUS_NAMES.put(EventStatus.TERMINATED_BY_USER, "");
        EVENT_STATUS_NAMES.put(EventStatus.TERMINATED_WITH_ERR, "");
        EVENT_STATUS_NAMES.put(EventStatus.SUSPENDED, "");
        EVENT_STATUS_NAMES.put(EventStatus.ACTIVE, "");
        EVENT_STATUS_NAMES.put(EventStatus.PURGED, "");
    }

    private String incidentId;

    private String eventStatus;

    private String initiator;

    private String dateSubmitted;

    private String timeSubmitted;

    private String dateToComplete;

    private String timeToComplete;

    private String dateCompleted;

    private String timeCompleted;

    private String durationInMinutes;

    /**
     * Filled by getRecipientsNameTypes; it is a HashMap, so toString lists the pairs in no fixed
     * order.
     */
    private Map<String, String> recipientNameTypes;

    public ApplicationStatusUpdateEventData(Event event, Recipient recipient, List<String> recipients)
    {
        // A null event or recipient leaves every field null, and toString then appends each one as
        // the text null.
        if ((event == null) || (recipient == null))
        {
            return;
        }

        incidentId = event.getIncidentId();

        eventStatus = EVENT_STATUS_NAMES.get(event.getStatus());

        // The labels array also supplies the commodity keys, index 0 for the initiator and index 1
        // for the time to complete, so those two entries cannot be changed for display alone.
        initiator = event.getEventCommodity().getStringValue(labels[0]);

        recipientNameTypes = getRecipientsNameTypes(recipients);

        // The due time is the creation date plus the time to complete in seconds; integer division
        // truncates the minutes, so 150 seconds gives a duration of "2".
        int timeToCompleteSec = event.getEventCommodity().getIntValue(labels[1]);
        durationInMinutes = String.valueOf(timeToCompleteSec / SECONDS_IN_MINUTE);
        Calendar completeDate = Calendar.getInstance();
        // The calendar starts at the creation date so that the added seconds roll over into
        // minutes, hours and days.
        completeDate.setTime(event.getCreationDate());
        completeDate.add(Calendar.SECOND, timeToCompleteSec);

        // get user's time zone
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat tf = new SimpleDateFormat(TIME_FORMAT);
        // Only a Device whose owner org time zone is non-null changes the zone; otherwise both
        // formatters keep the JVM default zone. Setting the calendar's zone does not move the
        // instant it holds.
        if (recipient instanceof Device)
        {
            OrgTimeZone ownerOrgTimeZone = ((Device) recipient).getOwnerOrgTimeZone();
            if ((ownerOrgTimeZone != null) && (ownerOrgTimeZone.getTimeZone() != null))
            {
                df.setTimeZone(ownerOrgTimeZone.getTimeZone());
                tf.setTimeZone(ownerOrgTimeZone.getTimeZone());
                completeDate.setTimeZone(ownerOrgTimeZone.getTimeZone());
            }
        }

        dateSubmitted = df.format(event.getCreationDate());
        timeSubmitted = tf.format(event.getCreationDate());
        dateToComplete = df.format(completeDate.getTime());
        timeToComplete = tf.format(completeDate.getTime());

        // An event with no termination date is reported as completed at its due date and time.
        Date terminationDate = event.getTerminationDate();
        if (terminationDate != null)
        {
            dateCompleted = df.format(terminationDate);
            timeCompleted = tf.format(terminationDate);
        }
        else
        {
            dateCompleted = dateToComplete;
            timeCompleted = timeToComplete;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder(labels[4]);

        builder.append(labels[10]).append(incidentId).append("\n");

        builder.append(labels[7]).append(eventStatus).append("\n");

        builder.append(labels[14]).append(initiator).append("\n");

        builder.append(labels[9]).append(dateSubmitted).append("\n");

        builder.append(labels[12]).append(timeSubmitted).append("\n");

        builder.append(labels[2]).append(dateToComplete).append("\n");

        builder.append(labels[8]).append(timeToComplete).append("\n");

        builder.append(labels[6]).append(dateCompleted).append("\n");

        builder.append(labels[3]).append(timeCompleted).append("\n");

        builder.append(labels[11]).append(durationInMinutes).append("\n");

        builder.append(labels[13]);

        if (recipientNameTypes != null)
        {
            Iterator<Map.Entry<String, String>> iterator = recipientNameTypes.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> pair = iterator.next();

                // Each pair is written as name, then the separator label, then type.
                builder.append(pair.getKey()).append(labels[5]).append(pair.getValue()).append("\n");
            }
        }

        return builder.toString();
    }

    /**
     * Splits each entry at the last occurrence of the separator into a trimmed name and a trimmed
     * type. Entries where the separator is missing, first or last are skipped, and a repeated name
     * keeps the type from its later entry. A null list gives an empty map.
     */
    private Map<String, String> getRecipientsNameTypes(List<String> recipients)
    {
        Map<String, String> recipientNameTypes = new HashMap<String, String>();

        if (recipients != null)
        {
            Iterator<String> iterator = recipients.iterator();
            while (iterator.hasNext())
            {
                String recipient = iterator.next();
                int separatorIndex = recipient.lastIndexOf("");
                if ((separatorIndex > 0) && (separatorIndex < recipient.length() - 1))
                {
                    recipientNameTypes.put(recipient.substring(0, separatorIndex).trim(), recipient.substring(separatorIndex + 1).trim());
                }
            }
        }

        return recipientNameTypes;
    }

    public String getIncidentId()
    {
        return incidentId;
    }

    public String getEventStatus()
    {
        return eventStatus;
    }

    public String getInitiator()
    {
        return initiator;
    }

    public String getDateSubmitted()
    {
        return dateSubmitted;
    }

    public String getTimeSubmitted()
    {
        return timeSubmitted;
    }

    public String getDateToComplete()
    {
        return dateToComplete;
    }

    public String getTimeToComplete()
    {
        return timeToComplete;
    }

    public String getDurationInMinutes()
    {
        return durationInMinutes;
    }

    public Map<String, String> getRecipientNameTypes()
    {
        return recipientNameTypes;
    }

    public String getDateCompleted()
    {
        return dateCompleted;
    }

    public String getTimeCompleted()
    {
        return timeCompleted;
    }
}
