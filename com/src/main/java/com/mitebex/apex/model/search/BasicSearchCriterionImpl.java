/*
 * A plain, mutable criterion holding a field name, an operator, a value and flags for wildcard
 * escaping, case insensitivity and negation. Its criterion type is left for subclasses such as
 * CustomFieldSearchCriterionImpl and ScenarioPredicateSearchCriterionImpl, which override
 * getSearchCriterionType with a fixed value.
 */
package com.mitebex.apex.model.search;

/**
 * A condition on a field of the searched objects.
 */
public class BasicSearchCriterionImpl implements SearchCriterion
{
	private String searchFieldName;
	private SearchCriterionType searchCriterionType;
	private SearchType operator;
	private boolean escapeWildcards;
	private boolean caseInsensitive;
	private boolean negated;
	private String formattedStringValue;
	private Object value;

	public void setSearchFieldName(String searchFieldName)
	{
		this.searchFieldName = searchFieldName;
	}

	/**
	 * Null in this class; subclasses return their own fixed type instead.
	 */
	public SearchCriterionType getSearchCriterionType()
	{
		return searchCriterionType;
	}

	public SearchType getOperator()
	{
		return operator;
	}

	public Object getValue()
	{
		return value;
	}

	public boolean isEscapeWildcards()
	{
		return escapeWildcards;
	}

	public boolean isCaseInsensitive()
	{
		return caseInsensitive;
	}

	public String getSearchFieldName()
	{
		return searchFieldName;
	}

	public boolean isNegated()
	{
		return negated;
	}

	public String getFormattedStringValue()
	{
		return formattedStringValue;
	}

	public void setEscapeWildcards(boolean escapeWildcards)
	{
		this.escapeWildcards = escapeWildcards;
	}

	public void setOperator(SearchType operator)
	{
		this.operator = operator;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	/**
	 * Named to match SearchCriterion.setIsCaseInsensitive, not the getter isCaseInsensitive.
	 */
	public void setIsCaseInsensitive(boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}
}
