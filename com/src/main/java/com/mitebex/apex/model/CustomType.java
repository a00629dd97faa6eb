/*
 * Value types for custom fields, with lookup by name and a readable label.
 */
package com.mitebex.apex.model;

/**
 * CustomType.
 */
public enum CustomType
{
	PASSWORD,
	STRING,
	LIST,
	INTEGER,
	FLOAT;

	/**
	 * The type of the given name, STRING where the name is unknown.
	 */
	public static CustomType convertToEnumType(String typeName)
	{
		// Matching trims and ignores case, so " list " gives LIST; null or unknown names such as
		// "double" fall back to STRING.
		if (typeName != null)
			for (CustomType type : values())
				if (type.name().equalsIgnoreCase(typeName.trim()))
					return type;
		return STRING;
	}

	public String getDescription()
	{
		String text = name().replace('_', ' ').toLowerCase();
		// E.g. FLOAT becomes "float" and then "Float".
		return Character.toUpperCase(text.charAt(0)) + text.substring(1);
	}
}
