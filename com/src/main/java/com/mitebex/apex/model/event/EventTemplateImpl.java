/*
 * Keeps a template's state in plain fields behind the EventTemplate accessors, and inherits its
 * auditing state from AlarmPointAuditableModelObject. Each setter stores its argument as given,
 * with no checks or copies. A Date passed in therefore stays shared with the caller, and a null
 * argument is stored as null.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.AlarmPointAuditableModelObject;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import com.mitebex.apex.model.time.ScheduleFrequency;
import java.util.Date;

/**
 * The template a scheduled message creates its events from.
 */
public class EventTemplateImpl extends AlarmPointAuditableModelObject implements EventTemplate
{
	private ScheduleFrequency scheduleFrequency;
	/**
	 * Boxed, so null stays distinct from a count of 0.
	 */
	private Integer scheduleOccurrences;
	private Date lastFireTime;
	private EventCommodity eventCommodity;
	private EventDomain domain;
	/**
	 * Primitive, so it reads 0 until it is set.
	 */
	private long enhancedMessageId;
	private ScriptPackageVersion scriptPackageVersion;
	private String sender;
	/**
	 * Has no initial value, so getStatus returns null until setStatus runs.
	 */
	private EventStatus status;
	private Date creationDate;
	private String name;
	private String cronExpression;
	private Person owner;
	/**
	 * Kept apart from domain, so setting one leaves the other unchanged.
	 */
	private String domainName;

	public ScheduleFrequency getScheduleFrequency()
	{
		return scheduleFrequency;
	}

	public Integer getScheduleOccurrences()
	{
		return scheduleOccurrences;
	}

	public void setLastFireTime(Date lastFireTime)
	{
		// Stores the reference itself, so later changes to the caller's Date show through here.
		this.lastFireTime = lastFireTime;
	}

	public EventCommodity getEventCommodity()
	{
		return eventCommodity;
	}

	public EventDomain getDomain()
	{
		return domain;
	}

	public long getEnhancedMessageId()
	{
		return enhancedMessageId;
	}

	public ScriptPackageVersion getScriptPackageVersion()
	{
		return scriptPackageVersion;
	}

	public String getSender()
	{
		return sender;
	}

	public EventStatus getStatus()
	{
		return status;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCronExpression(String cronExpression)
	{
		this.cronExpression = cronExpression;
	}

	public void setScheduleOccurrences(Integer scheduleOccurrences)
	{
		this.scheduleOccurrences = scheduleOccurrences;
	}

	public void setDomain(EventDomain domain)
	{
		this.domain = domain;
	}

	public void setOwner(Person owner)
	{
		this.owner = owner;
	}

	public void setStatus(EventStatus status)
	{
		this.status = status;
	}

	public void setScheduleFrequency(ScheduleFrequency scheduleFrequency)
	{
		this.scheduleFrequency = scheduleFrequency;
	}

	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public Person getOwner()
	{
		return owner;
	}

	public String getName()
	{
		return name;
	}
}
