package com.mitebex.apex.model;

/**
 * DynamicTeam.
 */
public interface DynamicTeam extends GroupableRecipient
{
	long getId();

	void setIsDeleted(boolean isDeleted);

	boolean hasMember(Person person);

}
