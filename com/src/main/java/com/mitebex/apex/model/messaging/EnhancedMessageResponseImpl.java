/*
 * A response on an enhanced message, built by copying four values from a scenario response.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;

/**
 * EnhancedMessageResponseImpl.
 */
public class EnhancedMessageResponseImpl extends AlarmPointModelObject implements EnhancedMessageResponse
{
	private String name;
	private boolean affectsFill;
	private String description;
	private int phoneMenuChoice;

	public EnhancedMessageResponseImpl()
	{
	}

	/**
	 * A response of a message launched from the given response of its scenario.
	 */
	public EnhancedMessageResponseImpl(ScenarioResponse response)
	{
		// The values are copied once, so later edits to the scenario response do not reach this
		// object; a null response throws NullPointerException.
		this.name = response.getName();
		this.description = response.getDescription();
		this.phoneMenuChoice = response.getPhoneMenuChoice();
		this.affectsFill = response.isAffectsFill();
	}

	public String getName()
	{
		return name;
	}

	public boolean isAffectsFill()
	{
		return affectsFill;
	}
}
