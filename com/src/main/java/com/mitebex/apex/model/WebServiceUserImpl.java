/*
 * Holds a web service user's state and supplies two stateless comparators, by target name and by
 * description, both case-insensitive. Both comparators are Serializable, so sorted collections
 * that use them can be serialized.
 */
package com.mitebex.apex.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A user of the web services.
 */
public class WebServiceUserImpl extends AlarmPointAuditableModelObject implements WebServiceUser
{
	private String password;
	private String targetName;
	private byte[] saltBytes;
	private boolean isDeleted;
	private String description;

	public String getPassword()
	{
		return password;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public byte[] getSaltBytes()
	{
		// Returns the stored array itself, so a caller's changes to it alter this user's salt.
		return saltBytes;
	}

	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}

	/**
	 * Orders web service users by target name, ignoring case.
	 */
	public static class TargetNameComparator implements Comparator<WebServiceUser>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(WebServiceUser o1, WebServiceUser o2)
		{
			// String.valueOf makes a null target name compare as the text "null";
			// CASE_INSENSITIVE_ORDER treats "abc" and "ABC" as equal.
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getTargetName()), String.valueOf(o2.getTargetName()));
		}
	}

	/**
	 * Orders web service users by description, ignoring case.
	 */
	public static class DescriptionComparator implements Comparator<WebServiceUser>, Serializable
	{
		private static final long serialVersionUID = 1L;

		public int compare(WebServiceUser o1, WebServiceUser o2)
		{
			// Handles null the same way as the target name comparator, so a user without a
			// description sorts as if it were described "null".
			return String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(o1.getDescription()), String.valueOf(o2.getDescription()));
		}
	}

	public static Comparator<WebServiceUser> getTargetNameComparator()
	{
		// Returns a fresh instance on each call; the comparators hold no state.
		return new TargetNameComparator();
	}

	public static Comparator<WebServiceUser> getDescriptionComparator()
	{
		return new DescriptionComparator();
	}

	public String getDescription()
	{
		return description;
	}
}
