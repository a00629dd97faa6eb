/*
 * Audited predicate storing its settings; values is created empty on first read, and compareTo
 * orders predicates for ranked listing.
 */
package com.mitebex.apex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A named value an event of a domain carries.
 */
public class PredicateImpl extends AlarmPointAuditableModelObject implements Predicate
{
	private boolean validateValues;
	private String name;
	private boolean listPredicate;
	private boolean textPredicate;
	private List<String> values;
	private String validateRegularExpression;
	private boolean required;
	private int rankingNumber;
	private boolean important;

	public boolean isValidateValues()
	{
		return validateValues;
	}

	public String getName()
	{
		return name;
	}

	public boolean isListPredicate()
	{
		return listPredicate;
	}

	public boolean isTextPredicate()
	{
		return textPredicate;
	}

	public List<String> getValues()
	{
		// Returns the live list, so callers add values in place; setValues replaces it, and a null
		// set there is rebuilt empty on the next read.
		if (values == null)
			values = new ArrayList<String>();
		return values;
	}

	public String getValidateRegularExpression()
	{
		return validateRegularExpression;
	}

	public boolean isRequired()
	{
		return required;
	}

	public int getRankingNumber()
	{
		return rankingNumber;
	}

	public boolean isImportant()
	{
		return important;
	}

	/**
	 * Orders the predicates by ranking number, then by name.
	 */
	public int compareTo(Predicate other)
	{
		if (getRankingNumber() != other.getRankingNumber())
			return getRankingNumber() < other.getRankingNumber() ? -1 : 1;
		// String.valueOf turns a null name into "null", so with equal ranks a null name sorts as
		// that text instead of throwing; the comparison is case-sensitive.
		return String.valueOf(getName()).compareTo(String.valueOf(other.getName()));
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setValues(List<String> values)
	{
		this.values = values;
	}

	public void setRankingNumber(int rankingNumber)
	{
		this.rankingNumber = rankingNumber;
	}
}
