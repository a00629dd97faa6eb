/*
 * Model object holding a constant's name, value and description, read through getters only.
 */
package com.mitebex.apex.model;

/**
 * EventDomainConstant.
 */
public class EventDomainConstant extends AlarmPointModelObject
{
	private String value;
	private String name;
	private String description;

	public String getValue()
	{
		return value;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}
}
