/*
 * Holds the fields every component message shares: an id, the company, an origin, a priority and a
 * time to live. Only the id can be read back here; the rest are set through setters and travel
 * with the message.
 */
package com.mitebex.apex.component.communication.messages;

import com.mitebex.foundation.component.communication.MessageBusMessage;
import com.mitebex.foundation.type.Priority;

/**
 * Base of the messages the node components exchange over the message bus.
 */
public abstract class AbstractComponentMessage implements MessageBusMessage
{
    private static final long serialVersionUID = 1L;

    private long id;
    private String companyName;
    private String origin;
    /**
     * MEDIUM unless a sender sets another priority; the numeric fields start at 0 and the strings
     * at null.
     */
    private Priority priority = Priority.MEDIUM;
    private long timeToLive;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }

    public void setOrigin(String origin)
    {
        this.origin = origin;
    }

    public void setPriority(Priority priority)
    {
        this.priority = priority;
    }

    public void setTimeToLive(long timeToLive)
    {
        this.timeToLive = timeToLive;
    }
}
