/*
 * A named message domain tied to an event domain, with a settable deleted flag.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.EventDomain;

/**
 * MessageDomain.
 */
public interface MessageDomain
{
	long getId();

	String getName();

	EventDomain getEventDomain();

	void setIsDeleted(boolean isDeleted);
}
