/*
 * The kinds of criterion, each returned as a fixed value by one criterion subclass's
 * getSearchCriterionType.
 */
package com.mitebex.apex.model.search;

/**
 * SearchCriterionType.
 */
public enum SearchCriterionType
{
	CUSTOM_FIELD,
	SCENARIO_PREDICATE;
}
