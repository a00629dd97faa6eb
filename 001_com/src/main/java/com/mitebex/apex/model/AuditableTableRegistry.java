package com.mitebex.apex.model;

import java.util.Map;

/**
 * The tables whose changes are audited, by display name.
 */
public class AuditableTableRegistry
{
	private Map<String,String> displayNameTableNameMap;

	public Map<String,String> getDisplayNameTableNameMap()
	{
		return displayNameTableNameMap;
	}

	public void setDisplayNameTableNameMap(Map<String, String> displayNameTableNameMap)
	{
		this.displayNameTableNameMap = displayNameTableNameMap;
	}

}
