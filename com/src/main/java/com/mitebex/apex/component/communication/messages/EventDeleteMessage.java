/*
 * Built from an event, copying only its id and company name; a null event throws
 * NullPointerException.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.model.event.Event;

/** Asks for an event to be terminated. */
public class EventDeleteMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private long eventId;

    public EventDeleteMessage(Event event)
    {
        this.eventId = event.getId();
        setCompanyName(event.getCompanyName());
    }
}
