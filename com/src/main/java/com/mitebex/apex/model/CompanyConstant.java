/*
 * Contract for a named constant exposing a string name and value.
 */
package com.mitebex.apex.model;

/**
 * CompanyConstant.
 */
public interface CompanyConstant
{
	String getValue();

	String getName();
}
