/*
 * Contract for a named event value, with list or text kind, allowed values, a validation pattern,
 * a required flag and a ranking number used for ordering.
 */
package com.mitebex.apex.model;

import java.util.List;

/**
 * A named value an event of a domain carries.
 */
public interface Predicate extends Comparable<Predicate>
{
	boolean isValidateValues();

	String getName();

	boolean isListPredicate();

	boolean isTextPredicate();

	List<String> getValues();

	String getValidateRegularExpression();

	boolean isRequired();

	long getId();

	int getRankingNumber();

	boolean isImportant();
}
