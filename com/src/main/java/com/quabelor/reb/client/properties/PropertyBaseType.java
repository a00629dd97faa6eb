/*
 * Lists the base types a property can have, each with its stored int code, and maps a stored code
 * back to its type.
 */
package com.quabelor.reb.client.properties;

/**
 * The base types a {@link Property} can have, with the value stored for each in the database.
 */
public enum PropertyBaseType {

	TEXT(1),
	NUMBER(2),
	LIST_TEXT_SINGLE_SELECT(3),
	LIST_TEXT_MULTI_SELECT(4),
	BOOLEAN(5),
	HIERARCHY(6),
	DURATION(7);

	private final int dbValue;

	private PropertyBaseType(int dbValue) {
		this.dbValue = dbValue;
	}

	public int getDbValue() {
		return dbValue;
	}

	/**
	 * Scans the constants in order, e.g. 6 gives HIERARCHY; a code with no match, such as 0 or 8,
	 * throws IllegalArgumentException with the code as its message.
	 */
	public static PropertyBaseType createFromDbValue(int dbValue) {
		for (PropertyBaseType type : values()) {
			if (type.dbValue == dbValue) {
				return type;
			}
		}
		throw new IllegalArgumentException(String.valueOf(dbValue));
	}
}
