/*
 * Holds one mutable map from display name to table name; the getter returns that map itself, so
 * callers fill it directly.
 */
package com.mitebex.apex.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The tables whose changes are audited, by display name.
 */
public class AuditableTableRegistry
{
	private final Map<String, String> displayNameTableNameMap = new HashMap<String, String>();

	public Map<String,String> getDisplayNameTableNameMap()
	{
		return displayNameTableNameMap;
	}
}
