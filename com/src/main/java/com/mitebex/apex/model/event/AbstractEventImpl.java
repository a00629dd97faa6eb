/*
 * Base of event objects, holding the fields every event shares. The event data comes from
 * getEventCommodity, which subclasses supply, and getVariables and getVariable read through it.
 * The domain and its name are stored side by side, and the logger falls back to the inherited one.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.EventCommodity;
import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.scripts.ScriptPackageVersion;
import java.util.Date;
import java.util.Iterator;
import org.apache.log4j.Logger;

/**
 * The state every event keeps: its domain, status, creation date, sender and data tokens.
 */
public abstract class AbstractEventImpl extends AlarmPointModelObject
{
	protected static final String COMPANY_KEY = "company";
	protected EventCommodity eventCommodity;
	private EventDomain domain;
	private String domainName;
	private EventStatus status;
	private Date creationDate;
	private String sender;
	private long enhancedMessageId;
	private ScriptPackageVersion scriptPackageVersion;
	/**
	 * Being transient, this field is null after deserialization, and getLogger then uses the
	 * inherited logger.
	 */
	private transient Logger logger;

	public EventDomain getDomain()
	{
		return domain;
	}

	public void setDomain(EventDomain domain)
	{
		this.domain = domain;
		// Copies the domain's name so getDomainName works without the domain object. A null domain
		// leaves the old name in place, and setDomainName can later make the two differ.
		if (domain != null)
			this.domainName = domain.getName();
	}

	public String getDomainName()
	{
		return domainName;
	}

	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}

	public EventStatus getStatus()
	{
		return status;
	}

	public void setStatus(EventStatus status)
	{
		this.status = status;
	}

	public boolean isTerminated()
	{
		// Returns false while no status is set; otherwise returns true only for statuses contained
		// in EventStatus.terminatedValues().
		return status != null && EventStatus.terminatedValues().contains(status);
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public String getSender()
	{
		return sender;
	}

	public void setSender(String sender)
	{
		this.sender = sender;
	}

	public void setEnhancedMessageId(long enhancedMessageId)
	{
		this.enhancedMessageId = enhancedMessageId;
	}

	public ScriptPackageVersion getScriptPackageVersion()
	{
		return scriptPackageVersion;
	}

	public void setScriptPackageVersion(ScriptPackageVersion scriptPackageVersion)
	{
		this.scriptPackageVersion = scriptPackageVersion;
	}

	public Logger getLogger()
	{
		return logger != null ? logger : super.getLogger();
	}

	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	public Iterator<CommodityField> getVariables()
	{
		// Both variable readers call getEventCommodity each time, so it must not return null.
		return getEventCommodity().getFieldIterator();
	}

	public abstract EventCommodity getEventCommodity();

	public String getVariable(String name)
	{
		return getEventCommodity().getStringValue(name);
	}

	/**
	 * Checks that the event is ready to be worked on.
	 */
	protected void ensureValid()
	{
		// Checks only the domain; an event without one fails with an IllegalStateException naming
		// its id.
		if (getDomain() == null)
			throw new IllegalStateException("Event " + getId() + " has no domain");
	}
}
