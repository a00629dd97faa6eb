/*
 * Names the kinds of quota a company can have, each returning its constant name through getName.
 */
package com.mitebex.apex.model;

/**
 * QuotaType.
 */
public enum QuotaType
{
	MAX_GROUPS,
	MAX_MOBILE_GATEWAY_USERS,
	MAX_USERS,
	MIN_VOICE_LINES_INBOUND,
	MIN_VOICE_LINES_OUTBOUND;

	private String name;

	public String getName()
	{
		return name();
	}
}
