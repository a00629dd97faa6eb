/*
 * One search condition: a field name, an operator, a value and flags for wildcard escaping, case
 * and negation, plus a type that says which kind of criterion it is.
 */
package com.mitebex.apex.model.search;

/**
 * SearchCriterion.
 */
public interface SearchCriterion
{
	void setSearchFieldName(String searchFieldName);

	SearchCriterionType getSearchCriterionType();

	SearchType getOperator();

	Object getValue();

	boolean isEscapeWildcards();

	boolean isCaseInsensitive();

	String getSearchFieldName();

	boolean isNegated();

	String getFormattedStringValue();

	void setIsCaseInsensitive(boolean isCaseInsensitive);

	void setEscapeWildcards(boolean escapeWildcards);

	void setOperator(SearchType operator);

	void setValue(Object value);
}
