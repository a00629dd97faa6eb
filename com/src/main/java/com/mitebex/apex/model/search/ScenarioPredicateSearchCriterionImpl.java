/*
 * A criterion on a scenario predicate, always of type SCENARIO_PREDICATE, that adds the
 * predicate's name and value, which this class only reads.
 */
package com.mitebex.apex.model.search;

/**
 * ScenarioPredicateSearchCriterionImpl.
 */
public class ScenarioPredicateSearchCriterionImpl extends BasicSearchCriterionImpl
{
	private String predicateValue;
	private String predicateName;

	public String getPredicateValue()
	{
		return predicateValue;
	}

	public String getPredicateName()
	{
		return predicateName;
	}

	public SearchCriterionType getSearchCriterionType()
	{
		return SearchCriterionType.SCENARIO_PREDICATE;
	}
}
