/*
 * Abstract base for login credentials, tying a credential to its person and to the time it last
 * changed; subclasses supply getType.
 */
package com.mitebex.apex.model;

import java.util.Date;

/**
 * The credential a person logs in with.
 */
public abstract class CredentialImpl extends AlarmPointAuditableModelObject
{
	private Person person;
	private Date lastChangeTime;

	public CredentialImpl()
	{
	}

	public CredentialImpl(Person person)
	{
		this.person = person;
		// The person constructor stamps the current time, while the no-argument constructor leaves
		// both person and time null.
		this.lastChangeTime = new Date();
	}

	public Person getPerson()
	{
		return person;
	}

	public void setPerson(Person person)
	{
		this.person = person;
	}

	public Date getLastChangeTime()
	{
		return lastChangeTime;
	}

	public void setLastChangeTime(Date lastChangeTime)
	{
		this.lastChangeTime = lastChangeTime;
	}

	public abstract CredentialType getType();
}
