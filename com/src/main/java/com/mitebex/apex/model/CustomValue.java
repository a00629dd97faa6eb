/*
 * Contract for a stored value of one custom field, kept as text.
 */
package com.mitebex.apex.model;

/**
 * CustomValue.
 */
public interface CustomValue
{
	CustomField getCustomField();

	long getId();

	String getValue();
}
