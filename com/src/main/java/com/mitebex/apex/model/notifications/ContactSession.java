/*
 * Records one voice session with a person: the person and organization, the node and provider, the
 * phone number and target names, timestamps, a status and a session type. Fields are set one at a
 * time through setters. isExpired is the only logic, comparing the expiration time with the
 * current clock.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Status;
import com.mitebex.apex.model.devices.PhoneNumber;
import java.util.Date;

/**
 * A voice session with a person.
 */
public class ContactSession extends AlarmPointModelObject
{
	private long personId;
	private boolean sessionConnected;
	private String callUid;
	private PhoneNumber phoneNumber;
	private long nodeId;
	private long orgId;
	private Date createTime;
	private String targetName;
	private Date lastActiveTime;
	private SessionType sessionType;
	/**
	 * Typed by the nested Status enum below, which inside this class shadows the imported
	 * com.mitebex.apex.model.Status; setStatus takes the nested type too.
	 */
	private Status status;
	private long providerId;
	private String contactScript;
	/**
	 * Boxed, unlike the other ids, so it can be null.
	 */
	private Long scriptPackageVersionId;
	private String deviceTargetName;
	private Date expirationTime;

	public long getPersonId()
	{
		return personId;
	}

	public boolean isSessionConnected()
	{
		return sessionConnected;
	}

	public String getCallUid()
	{
		return callUid;
	}

	public PhoneNumber getPhoneNumber()
	{
		return phoneNumber;
	}

	public long getNodeId()
	{
		return nodeId;
	}

	public long getOrgId()
	{
		return orgId;
	}

	public void setCreateTime(Date createTime)
	{
		this.createTime = createTime;
	}

	public Date getCreateTime()
	{
		return createTime;
	}

	public void setPhoneNumber(PhoneNumber phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public void setNodeId(long nodeId)
	{
		this.nodeId = nodeId;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public void setLastActiveTime(Date lastActiveTime)
	{
		this.lastActiveTime = lastActiveTime;
	}

	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	public void setSessionType(SessionType sessionType)
	{
		this.sessionType = sessionType;
	}

	public void setPersonId(long personId)
	{
		this.personId = personId;
	}

	public void setOrgId(long orgId)
	{
		this.orgId = orgId;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}

	public void setProviderId(long providerId)
	{
		this.providerId = providerId;
	}

	/** The states of a contact session. */
	public enum Status
	{
		PROCESS
	}

	public void setDeviceTargetName(String deviceTargetName)
	{
		this.deviceTargetName = deviceTargetName;
	}

	public void setContactScript(String contactScript)
	{
		this.contactScript = contactScript;
	}

	public void setScriptPackageVersionId(Long scriptPackageVersionId)
	{
		this.scriptPackageVersionId = scriptPackageVersionId;
	}

	/**
	 * Whether the session has passed its expiration time.
	 */
	public boolean isExpired()
	{
		// A null expiration time means not expired; otherwise the time is compared with the clock
		// on each call, so the result can turn true later. Example: an expiration one second in
		// the past gives true, one a minute ahead gives false.
		return expirationTime != null && expirationTime.before(new Date());
	}
}
