/*
 * Contract for a recipient that has an id and says whether it is a person.
 */
package com.mitebex.apex.model;

/**
 * A recipient that can be a member of a group or team.
 */
public interface GroupableRecipient extends Recipient
{
	long getId();

	boolean isPerson();
}
