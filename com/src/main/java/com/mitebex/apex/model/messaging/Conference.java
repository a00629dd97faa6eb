/*
 * Model object for a conference: its start and end times and the bridge number to dial.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import java.util.Date;

/**
 * Conference.
 */
public class Conference extends AlarmPointModelObject
{
	private Date startTime;
	private Date endTime;
	private String bridgeNumber;

	public Date getStartTime()
	{
		return startTime;
	}

	public void setEndTime(Date endTime)
	{
		this.endTime = endTime;
	}

	public void setBridgeNumber(String bridgeNumber)
	{
		this.bridgeNumber = bridgeNumber;
	}

	public void setStartTime(Date startTime)
	{
		// Stores the Date reference itself, so later changes by the caller show through here.
		this.startTime = startTime;
	}

	public String getBridgeNumber()
	{
		return bridgeNumber;
	}
}
