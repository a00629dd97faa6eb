/*
 * Declares a team recipient: its owner, deletion flag and rotation schedule, the round-robin
 * ordering of its available members, and setters for type, last rotation time and last contacted
 * index.
 */
package com.mitebex.apex.model;

import java.util.Date;
import java.util.List;

/**
 * A team of recipients that are notified in turn.
 */
public interface Team extends Recipient
{
	void setIsDeleted(boolean isDeleted);

	long getId();

	void rotateTeam();

	Date getNextRotation();

	void updateNextRotation();

	String getDisplayName();

	Person getOwner();

	int orderAvailableRecipients(List<GroupableRecipient> list);

	void setLastContactedIndex(int lastContactedIndex);

	void setType(TeamType type);

	void setLastRotated(Date lastRotated);
}
