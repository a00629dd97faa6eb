/*
 * Group fields that can be searched, each mapped to a camel-case property name.
 */
package com.mitebex.apex.model.search;

/**
 * GroupSearchFieldName.
 */
public enum GroupSearchFieldName
{
	DESCRIPTION,
	NAME,
	STATUS;

	/**
	 * The property name of the field: the constant name in camel case.
	 */
	public String getAccessorName()
	{
		StringBuilder accessor = new StringBuilder();
		// Splits the lower-cased name at underscores and capitalises each part after the first; a
		// name like SOME_FIELD would become someField.
		for (String part : name().toLowerCase().split("_"))
			accessor.append(accessor.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
		return accessor.toString();
	}
}
