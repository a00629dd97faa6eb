/*
 * Builds a tree of search conditions: its own criterion list, plus nested SearchCriteria as child
 * groups, with a logic value that defaults to ALL. Both lists start empty and are returned live,
 * so nested groups are added through getSearchCriteria, since there is no adder for them.
 */
package com.mitebex.apex.model.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by all or any, and nested criteria.
 */
public class HibernateSearchCriteriaImpl implements SearchCriteria
{
	private List<SearchCriterion> searchCriterion = new ArrayList<SearchCriterion>();
	private SearchCriteriaLogic searchCriteriaLogic = SearchCriteriaLogic.ALL;
	private List<SearchCriteria> searchCriteria = new ArrayList<SearchCriteria>();

	public void addSearchCriterion(SearchCriterion criterion)
	{
		searchCriterion.add(criterion);
	}

	public List<SearchCriterion> getSearchCriterion()
	{
		return searchCriterion;
	}

	public boolean hasCriterion()
	{
		return !searchCriterion.isEmpty();
	}

	public boolean hasCriteria()
	{
		return !searchCriteria.isEmpty();
	}

	public boolean isEmpty()
	{
		// Empty only when both lists are empty; a nested group that is itself empty still makes
		// this one non-empty.
		return searchCriterion.isEmpty() && searchCriteria.isEmpty();
	}

	public SearchCriteriaLogic getSearchCriteriaLogic()
	{
		return searchCriteriaLogic;
	}

	public void setSearchCriteriaLogic(SearchCriteriaLogic searchCriteriaLogic)
	{
		this.searchCriteriaLogic = searchCriteriaLogic;
	}

	public List<SearchCriteria> getSearchCriteria()
	{
		return searchCriteria;
	}
}
