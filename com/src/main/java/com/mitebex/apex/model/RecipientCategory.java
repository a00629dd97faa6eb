/*
 * Lists the kinds of recipient, each with a capitalised display form of its name.
 */
package com.mitebex.apex.model;

/**
 * RecipientCategory.
 */
public enum RecipientCategory
{
	DEVICE,
	DYNAMIC_TEAM,
	GROUP,
	PERSON,
	TEAM,
	WEB_SERVICE_USER;

	private String name;

	/**
	 * The name for display: the constant name in words, capitalised.
	 */
	public String getFormattedName()
	{
		String text = name().replace('_', ' ').toLowerCase();
		// Upper-cases only the first character, so WEB_SERVICE_USER becomes "web service user" and
		// then "Web service user".
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}

	public String getName()
	{
		return name();
	}
}
