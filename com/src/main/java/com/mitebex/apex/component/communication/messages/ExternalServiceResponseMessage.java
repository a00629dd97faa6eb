/*
 * Pairs a request id with a success flag and the data the service returned. The commodity starts
 * empty and has no setter, so senders add the data to the object getCommodity returns, which is
 * the one the message carries.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.foundation.type.ID;

/** The answer of an external service to one of its requests, with the data it returned. */
public class ExternalServiceResponseMessage extends AbstractComponentMessage
{
    private static final long serialVersionUID = 1L;

    private boolean wasSuccessful;
    private ID requestID;
    private EventCommodity commodity = new EventCommodity();

    public void setWasSuccessful(boolean wasSuccessful)
    {
        this.wasSuccessful = wasSuccessful;
    }

    public void setRequestID(ID requestID)
    {
        this.requestID = requestID;
    }

    public EventCommodity getCommodity()
    {
        return commodity;
    }
}
