/*
 * Active and inactive states, each with a capitalised display name such as "Inactive".
 */
package com.mitebex.apex.model;

/**
 * Status.
 */
public enum Status
{
	ACTIVE,
	INACTIVE;

	/**
	 * The name for display: the constant name in words, capitalised.
	 */
	public String getFormattedName()
	{
		String text = name().replace('_', ' ').toLowerCase();
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
