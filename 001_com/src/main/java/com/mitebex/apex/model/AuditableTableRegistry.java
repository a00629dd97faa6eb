package com.mitebex.apex.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The tables whose changes are audited, by display name.
 */
public class AuditableTableRegistry
{
	private Map<String, String> displayNameTableNameMap = new HashMap<String, String>();

	public Map<String,String> getDisplayNameTableNameMap()
	{
		if (displayNameTableNameMap == null)
			displayNameTableNameMap = new HashMap<String,String>();
		return displayNameTableNameMap;
	}

	public void setDisplayNameTableNameMap(Map<String, String> displayNameTableNameMap)
	{
		this.displayNameTableNameMap = displayNameTableNameMap;
	}

}
