/*
 * Mutable holder for a scenario response's name, description, phone menu choice and fill flag,
 * with a setter and getter for each.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * ScenarioResponseImpl.
 */
public class ScenarioResponseImpl extends AlarmPointModelObject implements ScenarioResponse
{
	private String name;
	private String description;
	/**
	 * Reads 0 until set; setPhoneMenuChoice makes no range check, so any int is accepted.
	 */
	private int phoneMenuChoice;
	/**
	 * Copied into EnhancedMessageResponseImpl, where it becomes that response's isAffectsFill
	 * value.
	 */
	private boolean affectsFill;

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setPhoneMenuChoice(int phoneMenuChoice)
	{
		this.phoneMenuChoice = phoneMenuChoice;
	}

	public void setAffectsFill(boolean affectsFill)
	{
		this.affectsFill = affectsFill;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	public int getPhoneMenuChoice()
	{
		return phoneMenuChoice;
	}

	public boolean isAffectsFill()
	{
		return affectsFill;
	}
}
