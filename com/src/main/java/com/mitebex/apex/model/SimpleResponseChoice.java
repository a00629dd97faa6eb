/*
 * Carries one chosen response to a notification: the event and notification ids, the choice as a
 * number and as text, and a phone number. All of them are set through setters that have no
 * matching getters in this class.
 */
package com.mitebex.apex.model;

/**
 * SimpleResponseChoice.
 */
public class SimpleResponseChoice extends AlarmPointModelObject
{
	private long eventId;
	private long notificationId;
	private Integer simpleResponseChoice;
	private String responseChoice;
	private String phoneNumber;

	public void setEventId(long eventId)
	{
		this.eventId = eventId;
	}

	public void setNotificationId(long notificationId)
	{
		this.notificationId = notificationId;
	}

	public void setSimpleResponseChoice(Integer simpleResponseChoice)
	{
		this.simpleResponseChoice = simpleResponseChoice;
	}

	public void setResponseChoice(String responseChoice)
	{
		this.responseChoice = responseChoice;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}
}
