package com.mitebex.apex.model;

/**
 * GroupableRecipient.
 */
public interface GroupableRecipient extends Recipient
{
	long getId();

	boolean isPerson();

}
