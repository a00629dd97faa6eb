/*
 * Records what one person may do with one scenario, with an administrative group as role. Separate
 * flags cover testing, launching and editing each part of the scenario, each with its own setter
 * and getter. Nothing ties the flags together, so granting launch implies neither test nor any
 * edit right, and setting the role changes none of them.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Person;

/**
 * ScenarioInitiator.
 */
public class ScenarioInitiator extends AlarmPointModelObject
{
	private Scenario scenario;
	private Person person;
	/**
	 * All flags start false on a new instance, so any permission not set explicitly reads as not
	 * allowed.
	 */
	private boolean testAllowed;
	private boolean launchAllowed;
	private boolean editConferenceBridgeAllowed;
	private boolean editMessageAllowed;
	private boolean editAttachmentsAllowed;
	private boolean editPredicatesAllowed;
	private boolean editRecipientsAllowed;
	private boolean editResponsesAllowed;
	private boolean editHandlingAllowed;
	private boolean editDevicesAllowed;
	private boolean editStatusMessagesAllowed;
	private AdministrativeGroup role;

	/**
	 * Replaces the link without touching any flag, so flags set for an earlier scenario carry
	 * over.
	 */
	public void setScenario(Scenario scenario)
	{
		this.scenario = scenario;
	}

	public void setPerson(Person person)
	{
		this.person = person;
	}

	public void setTestAllowed(boolean testAllowed)
	{
		this.testAllowed = testAllowed;
	}

	/**
	 * Independent of testAllowed; a caller wanting both must set both.
	 */
	public void setLaunchAllowed(boolean launchAllowed)
	{
		this.launchAllowed = launchAllowed;
	}

	/**
	 * Each edit flag covers one area; setting one leaves the others unchanged.
	 */
	public void setEditConferenceBridgeAllowed(boolean editConferenceBridgeAllowed)
	{
		this.editConferenceBridgeAllowed = editConferenceBridgeAllowed;
	}

	public void setEditMessageAllowed(boolean editMessageAllowed)
	{
		this.editMessageAllowed = editMessageAllowed;
	}

	public void setEditAttachmentsAllowed(boolean editAttachmentsAllowed)
	{
		this.editAttachmentsAllowed = editAttachmentsAllowed;
	}

	public void setEditPredicatesAllowed(boolean editPredicatesAllowed)
	{
		this.editPredicatesAllowed = editPredicatesAllowed;
	}

	public void setEditRecipientsAllowed(boolean editRecipientsAllowed)
	{
		this.editRecipientsAllowed = editRecipientsAllowed;
	}

	public void setEditResponsesAllowed(boolean editResponsesAllowed)
	{
		this.editResponsesAllowed = editResponsesAllowed;
	}

	public void setEditHandlingAllowed(boolean editHandlingAllowed)
	{
		this.editHandlingAllowed = editHandlingAllowed;
	}

	public void setEditDevicesAllowed(boolean editDevicesAllowed)
	{
		this.editDevicesAllowed = editDevicesAllowed;
	}

	public void setEditStatusMessagesAllowed(boolean editStatusMessagesAllowed)
	{
		this.editStatusMessagesAllowed = editStatusMessagesAllowed;
	}

	public boolean isTestAllowed()
	{
		return testAllowed;
	}

	public boolean isLaunchAllowed()
	{
		return launchAllowed;
	}

	public boolean isEditConferenceBridgeAllowed()
	{
		return editConferenceBridgeAllowed;
	}

	public boolean isEditMessageAllowed()
	{
		return editMessageAllowed;
	}

	public boolean isEditAttachmentsAllowed()
	{
		return editAttachmentsAllowed;
	}

	public boolean isEditPredicatesAllowed()
	{
		return editPredicatesAllowed;
	}

	public boolean isEditRecipientsAllowed()
	{
		return editRecipientsAllowed;
	}

	public boolean isEditResponsesAllowed()
	{
		return editResponsesAllowed;
	}

	public boolean isEditHandlingAllowed()
	{
		return editHandlingAllowed;
	}

	public boolean isEditDevicesAllowed()
	{
		return editDevicesAllowed;
	}

	public boolean isEditStatusMessagesAllowed()
	{
		return editStatusMessagesAllowed;
	}

	public void setRole(AdministrativeGroup role)
	{
		this.role = role;
	}
}
