/*
 * Stores a message domain's name, event domain and deleted flag; the name and event domain are
 * read-only, and the flag is written through setIsDeleted.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.EventDomain;

/**
 * MessageDomainImpl.
 */
public class MessageDomainImpl extends AlarmPointModelObject implements MessageDomain
{
	private String name;
	private EventDomain eventDomain;
	private boolean isDeleted;

	public String getName()
	{
		return name;
	}

	public EventDomain getEventDomain()
	{
		return eventDomain;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}
}
