/*
 * Lets a sender fill an inbound event message without knowing its class: company, priority, an
 * incident id and any number of event ids.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessage;
import com.mitebex.foundation.type.Priority;

/** Announces events that came in, to be processed. */
public interface InboundEventMessage extends MessageBusMessage
{
    void setCompanyName(String companyName);

    void addEventId(String eventId);

    void setIncidentId(String incidentId);

    void setPriority(Priority priority);
}
