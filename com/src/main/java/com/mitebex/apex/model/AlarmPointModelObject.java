/*
 * Base model class holding a long id and three validators that subclasses call to check a field's
 * text length, numeric range or pattern, each throwing AlarmPointInvalidArgumentException with the
 * field name in the message.
 */
package com.mitebex.apex.model;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;

/**
 * The base of the persistent model objects: an id, and the checks of the values they are given.
 */
public abstract class AlarmPointModelObject extends AlarmPointObject
{
	private long id;

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	/**
	 * Checks that a text value lies within the given length bounds (a null bound is not checked).
	 */
	protected void checkLength(String field, String value, Integer min, Integer max)
	{
		// A null value counts as length 0, so any min of 1 or more rejects null; e.g. "abc" for
		// field "name" with min 1 and max 2 fails as "name: length 3 out of [1, 2]".
		int length = value == null ? 0 : value.length();
		if ((min != null && length < min.intValue()) || (max != null && length > max.intValue()))
			throw new AlarmPointInvalidArgumentException(field + ": length " + length + " out of [" + min + ", " + max + "]");
	}

	/**
	 * Checks that a number lies within the given bounds (a null bound is not checked).
	 */
	protected void checkRange(String field, Number value, Number min, Number max)
	{
		// Unlike checkLength, a null value always passes; bounds and value are compared as
		// doubles.
		if (value == null)
			return;
		if ((min != null && value.doubleValue() < min.doubleValue()) || (max != null && value.doubleValue() > max.doubleValue()))
			throw new AlarmPointInvalidArgumentException(field + ": " + value + " out of [" + min + ", " + max + "]");
	}

	/**
	 * Checks that a text value, when present, matches the given regular expression.
	 */
	protected void checkRegex(String field, String value, String regex)
	{
		// String.matches needs the whole value to match; a null or empty value, or a null or empty
		// pattern, skips the check.
		if (value != null && value.length() > 0 && regex != null && regex.length() > 0 && !value.matches(regex))
			throw new AlarmPointInvalidArgumentException(field + ": " + value);
	}
}
