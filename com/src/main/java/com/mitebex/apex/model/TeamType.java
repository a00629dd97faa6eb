/*
 * The kinds of team: basic, coverage-based rotation, or time-based round robin.
 */
package com.mitebex.apex.model;

/**
 * TeamType.
 */
public enum TeamType
{
	BASIC,
	COVERAGE_BASED_ROTATION,
	TIME_BASED_ROUND_ROBIN;
}
