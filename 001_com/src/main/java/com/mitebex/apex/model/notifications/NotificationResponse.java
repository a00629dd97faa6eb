package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.AlarmPointModelObject;
import java.util.Date;

/**
 * NotificationResponse.
 */
public class NotificationResponse extends AlarmPointModelObject
{
	private String response;
	private Date responseTime;

	public String getResponse()
	{
		return response;
	}

	public Date getResponseTime()
	{
		return responseTime;
	}

	public void setResponse(String response)
	{
		this.response = response;
	}

	public void setResponseTime(Date responseTime)
	{
		this.responseTime = responseTime;
	}

}
