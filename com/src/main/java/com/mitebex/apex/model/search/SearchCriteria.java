/*
 * A group of conditions with a logic value and nested groups; hasCriterion and hasCriteria test
 * the two lists separately, and isEmpty tests both.
 */
package com.mitebex.apex.model.search;

import java.util.List;

/**
 * SearchCriteria.
 */
public interface SearchCriteria
{
	boolean hasCriterion();

	boolean isEmpty();

	SearchCriteriaLogic getSearchCriteriaLogic();

	boolean hasCriteria();

	List<SearchCriteria> getSearchCriteria();

	List<SearchCriterion> getSearchCriterion();

	void addSearchCriterion(SearchCriterion searchCriterion);

	void setSearchCriteriaLogic(SearchCriteriaLogic searchCriteriaLogic);
}
