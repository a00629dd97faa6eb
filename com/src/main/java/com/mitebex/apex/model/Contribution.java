/*
 * An enum with a single constant, POSITIVE, and no further state.
 */
package com.mitebex.apex.model;

/**
 * Contribution.
 */
public enum Contribution
{
	POSITIVE;
}
