/*
 * Two-state enum, ACTIVE or INACTIVE, with no fields or behavior.
 */
package com.mitebex.apex.model;

/**
 * CoverageStatus.
 */
public enum CoverageStatus
{
	ACTIVE,
	INACTIVE;
}
