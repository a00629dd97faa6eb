/*
 * Contract for a groupable team that can test whether a person belongs to it.
 */
package com.mitebex.apex.model;

/**
 * A team whose members are chosen by their attributes.
 */
public interface DynamicTeam extends GroupableRecipient
{
	long getId();

	void setIsDeleted(boolean isDeleted);

	boolean hasMember(Person person);
}
