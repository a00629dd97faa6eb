/*
 * Single-constant enum whose getName returns the constant name, GENERIC.
 */
package com.mitebex.apex.model;

/**
 * CustomPageType.
 */
public enum CustomPageType
{
	GENERIC;

	private String name;

	public String getName()
	{
		return name();
	}
}
