/*
 * Team recipient tagged DYNAMIC_TEAM on construction, with a member set and a deleted flag.
 */
package com.mitebex.apex.model;

import java.util.HashSet;
import java.util.Set;

/**
 * A team whose members are chosen by their attributes.
 */
public class DynamicTeamImpl extends GroupableRecipientImpl implements DynamicTeam
{
	private boolean isDeleted;
	private Set<Person> members = new HashSet<Person>();

	public DynamicTeamImpl()
	{
		setCategory(RecipientCategory.DYNAMIC_TEAM);
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public boolean hasMember(Person person)
	{
		// A null person is never a member; otherwise the lookup uses Person equals and hashCode.
		return person != null && members.contains(person);
	}
}
