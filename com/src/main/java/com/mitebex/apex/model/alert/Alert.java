/*
 * Holds one alert for a user: its content and actions, the period between its activation and
 * expiration dates, the generator bean that made it, and an instance key. The class has only
 * setters, so an alert is built up field by field.
 */
package com.mitebex.apex.model.alert;

import com.mitebex.apex.model.AlarmPointModelObject;
import java.util.Date;

/**
 * Alert.
 */
public class Alert extends AlarmPointModelObject
{
	private String content;
	private String actions;
	private Date activationDate;
	private Date expirationDate;
	private String generatorBeanName;
	private String instanceKey;
	private long userId;

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setActions(String actions)
	{
		this.actions = actions;
	}

	public void setActivationDate(Date activationDate)
	{
		this.activationDate = activationDate;
	}

	public void setExpirationDate(Date expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public void setGeneratorBeanName(String generatorBeanName)
	{
		this.generatorBeanName = generatorBeanName;
	}

	public void setInstanceKey(String instanceKey)
	{
		this.instanceKey = instanceKey;
	}

	public void setUserId(long userId)
	{
		this.userId = userId;
	}
}
