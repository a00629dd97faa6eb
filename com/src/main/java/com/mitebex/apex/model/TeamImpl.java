/*
 * Keeps a team's members in order and supports two ways of choosing whom to contact. rotateTeam
 * moves the front member to the back, and orderAvailableRecipients rotates a caller's list so it
 * starts just after the last contacted index. updateNextRotation derives the next rotation from
 * lastRotated plus the interval, so lastRotated should be set before it is called.
 */
package com.mitebex.apex.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A team of recipients that are notified in turn, rotated on a schedule or round robin.
 */
public class TeamImpl extends RecipientImpl implements Team
{
	private boolean isDeleted;
	private Date nextRotation;
	private Person owner;
	private int lastContactedIndex;
	private TeamType type;
	private List<GroupableRecipient> members = new ArrayList<GroupableRecipient>();
	private long rotationInterval;
	private Date lastRotated;

	public TeamImpl()
	{
		// Fixes the category, so isDevice and isPerson are false and getCategoryName gives "TEAM".
		setCategory(RecipientCategory.TEAM);
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	public Date getNextRotation()
	{
		return nextRotation;
	}

	public Person getOwner()
	{
		return owner;
	}

	public void setLastContactedIndex(int lastContactedIndex)
	{
		this.lastContactedIndex = lastContactedIndex;
	}

	public void setType(TeamType type)
	{
		this.type = type;
	}

	public void setLastRotated(Date lastRotated)
	{
		this.lastRotated = lastRotated;
	}

	/**
	 * Moves the first member of the team to the end, so the next one is contacted first.
	 */
	public void rotateTeam()
	{
		// With zero or one member there is nothing to rotate; e.g. [A, B, C] becomes [B, C, A].
		if (members.size() > 1)
			members.add(members.remove(0));
	}

	/**
	 * Sets the next rotation one rotation interval after the last one; none where the team has no interval.
	 */
	public void updateNextRotation()
	{
		if (rotationInterval <= 0)
		{
			nextRotation = null;
			return;
		}
		// Falls back to now when the team has never rotated; e.g. lastRotated at 1000 ms with an
		// interval of 500 gives 1500 ms.
		Date from = lastRotated != null ? lastRotated : new Date();
		nextRotation = new Date(from.getTime() + rotationInterval);
	}

	/**
	 * Orders the given recipients round robin: the one after the last contacted comes first.
	 *
	 * @return the index to keep as the last contacted one
	 */
	public int orderAvailableRecipients(List<GroupableRecipient> recipients)
	{
		if (recipients.isEmpty())
			return lastContactedIndex;
		// E.g. with three recipients, index 0 gives 1, so [A, B, C] becomes [B, C, A]; index 2
		// gives (2+1)%3 = 0 and leaves the list as it is. The caller keeps the returned index
		// through setLastContactedIndex.
		int next = (lastContactedIndex + 1) % recipients.size();
		Collections.rotate(recipients, -next);
		return next;
	}
}
