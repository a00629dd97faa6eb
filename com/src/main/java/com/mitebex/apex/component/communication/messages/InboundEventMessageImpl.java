/*
 * Implements the interface by adding event ids and an incident id to AbstractComponentMessage,
 * whose inherited setters already provide setCompanyName and setPriority.
 */
package com.mitebex.apex.component.communication.messages;

import java.util.ArrayList;
import java.util.List;

public class InboundEventMessageImpl extends AbstractComponentMessage implements InboundEventMessage
{
    private static final long serialVersionUID = 1L;

    private List<String> eventIds = new ArrayList<String>();
    private String incidentId;

    public void addEventId(String eventId)
    {
        // Appends in call order and keeps duplicates.
        eventIds.add(eventId);
    }

    public void setIncidentId(String incidentId)
    {
        this.incidentId = incidentId;
    }
}
