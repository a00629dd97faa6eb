/*
 * Whether a group needs all of its conditions to hold or just one of them.
 */
package com.mitebex.apex.model.search;

/**
 * SearchCriteriaLogic.
 */
public enum SearchCriteriaLogic
{
	ALL,
	ANY;
}
