/*
 * Declares the accessors a scheduled-message template exposes: its schedule, the commodity, domain
 * and script package version its events use, the message it refers to, and its owner, sender, name
 * and status.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.time.ScheduleFrequency;
import java.util.Date;

/**
 * EventTemplate.
 */
public interface EventTemplate
{
	ScheduleFrequency getScheduleFrequency();

	Integer getScheduleOccurrences();

	void setLastFireTime(Date lastFireTime);

	long getId();

	EventCommodity getEventCommodity();

	EventDomain getDomain();

	/**
	 * Returned as a primitive long, so a missing message cannot be null here.
	 */
	long getEnhancedMessageId();

	ScriptPackageVersion getScriptPackageVersion();

	String getSender();

	EventStatus getStatus();

	void setCreationDate(Date creationDate);

	void setName(String name);

	void setCronExpression(String cronExpression);

	void setScheduleOccurrences(Integer scheduleOccurrences);

	void setDomain(EventDomain domain);

	void setOwner(Person owner);

	void setStatus(EventStatus status);

	void setScheduleFrequency(ScheduleFrequency scheduleFrequency);

	void setDomainName(String domainName);

	void setSender(String sender);

	Person getOwner();

	String getName();
}
