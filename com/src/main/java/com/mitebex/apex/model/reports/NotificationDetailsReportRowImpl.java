/*
 * Mutable row behind NotificationDetailsReportRow in which every value, ids and times included, is
 * held as text, so comparing or sorting them is lexical, not numeric. Beyond the interface it adds
 * setters for status, response, completed time and id, and for recipient, group name and dynamic
 * team name, which have no getters here.
 */
package com.mitebex.apex.model.reports;

/**
 * NotificationDetailsReportRowImpl.
 */
public class NotificationDetailsReportRowImpl implements NotificationDetailsReportRow
{
	private String status;
	private String response;
	/**
	 * A string, so a row without a parent holds null rather than 0.
	 */
	private String parentId;
	private String scenarioStatusSummarySortName;
	private String completedTime;
	private String personName;
	private String recipient;
	private String groupName;
	private String dynamicTeamName;
	private String id;

	public String getStatus()
	{
		return status;
	}

	public String getResponse()
	{
		return response;
	}

	public String getParentId()
	{
		return parentId;
	}

	public String getScenarioStatusSummarySortName()
	{
		return scenarioStatusSummarySortName;
	}

	public String getCompletedTime()
	{
		return completedTime;
	}

	public void setPersonName(String personName)
	{
		this.personName = personName;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	public void setCompletedTime(String completedTime)
	{
		this.completedTime = completedTime;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public void setDynamicTeamName(String dynamicTeamName)
	{
		this.dynamicTeamName = dynamicTeamName;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
}
