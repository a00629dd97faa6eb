/*
 * Links an enhanced message to a person; both are set only by the two-argument constructor, and
 * the no-argument constructor leaves them null.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Person;

/**
 * EnhancedMessageMonitorImpl.
 */
public class EnhancedMessageMonitorImpl extends AlarmPointModelObject implements EnhancedMessageMonitor
{
	private EnhancedMessage enhancedMessage;
	private Person person;

	public EnhancedMessageMonitorImpl()
	{
	}

	public EnhancedMessageMonitorImpl(EnhancedMessage enhancedMessage, Person person)
	{
		this.enhancedMessage = enhancedMessage;
		this.person = person;
	}
}
