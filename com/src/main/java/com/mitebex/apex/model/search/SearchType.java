/*
 * Search operators; getName returns the constant's name, and isBoolean picks out IS and FALSE from
 * the operators that take a value.
 */
package com.mitebex.apex.model.search;

/**
 * SearchType.
 */
public enum SearchType
{
	BEGINS_WITH,
	CONTAINS,
	ENDS_WITH,
	EQUALS,
	FALSE,
	GREATER_THAN,
	IN,
	INVERSE_IN,
	IS,
	LESS_THAN,
	NOT_EQUALS;

	private String name;

	public String getName()
	{
		return name();
	}

	/**
	 * Whether the operator compares with a truth value rather than with a given value.
	 */
	public boolean isBoolean()
	{
		return this == IS || this == FALSE;
	}
}
