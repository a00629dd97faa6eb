/*
 * One response received for a notification: the response text and when it arrived;
 * NotificationBase keeps a list of them.
 */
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
}
