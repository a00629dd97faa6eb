/*
 * Contract for a custom field; its ordering comes from the implementing classes.
 */
package com.mitebex.apex.model;

/**
 * CustomField.
 */
public interface CustomField extends Comparable<CustomField>
{
	Integer getDisplayOrder();

	String getName();

	CustomType getEnumType();

	long getId();
}
