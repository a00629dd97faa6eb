/*
 * Serializable aggregate of response performance for one recipient in one organisation: event and
 * response counts, peer and management escalation counts, positive and negative response counts,
 * and mean and maximum times to respond. Every number is boxed, so a figure that was never set
 * stays null rather than reading as 0. Most fields have setters only; displayName and
 * recipientType are the only ones read back here.
 */
package com.mitebex.apex.model.reports;

import java.io.Serializable;

/**
 * PerformanceAggregateStat.
 */
public class PerformanceAggregateStat implements Serializable
{
	private Long eventCount;
	private Long responseCount;
	private Long managementEscalationCount;
	private Long peerEscalationCount;
	private Long positiveResponseCount;
	private Long negativeResponseCount;
	/**
	 * Minutes as a Double, so parts of a minute are kept; for example 90 seconds is 1.5.
	 */
	private Double meantTimeToRespondInMins;
	private Double maxTimeToRespondInMins;
	private String displayName;
	private Long recipientId;
	private String recipientType;
	/**
	 * orgId and orgName are set separately, so nothing here keeps them matched.
	 */
	private Long orgId;
	private String orgName;

	public void setEventCount(Long eventCount)
	{
		this.eventCount = eventCount;
	}

	public void setResponseCount(Long responseCount)
	{
		this.responseCount = responseCount;
	}

	public void setManagementEscalationCount(Long managementEscalationCount)
	{
		this.managementEscalationCount = managementEscalationCount;
	}

	public void setPeerEscalationCount(Long peerEscalationCount)
	{
		this.peerEscalationCount = peerEscalationCount;
	}

	public void setPositiveResponseCount(Long positiveResponseCount)
	{
		this.positiveResponseCount = positiveResponseCount;
	}

	public void setNegativeResponseCount(Long negativeResponseCount)
	{
		this.negativeResponseCount = negativeResponseCount;
	}

	public void setMeantTimeToRespondInMins(Double meantTimeToRespondInMins)
	{
		this.meantTimeToRespondInMins = meantTimeToRespondInMins;
	}

	public void setMaxTimeToRespondInMins(Double maxTimeToRespondInMins)
	{
		this.maxTimeToRespondInMins = maxTimeToRespondInMins;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setRecipientId(Long recipientId)
	{
		this.recipientId = recipientId;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public void setRecipientType(String recipientType)
	{
		this.recipientType = recipientType;
	}

	public void setOrgId(Long orgId)
	{
		this.orgId = orgId;
	}

	public void setOrgName(String orgName)
	{
		this.orgName = orgName;
	}

	public String getRecipientType()
	{
		return recipientType;
	}
}
