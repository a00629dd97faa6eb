/*
 * Lists the characters that can separate hierarchy levels and maps a stored character back to its
 * constant.
 */
package com.quabelor.reb.client.properties;

/**
 * The characters that can separate the levels of a {@link HierarchyProperty}.
 */
public enum HierarchyDelimiter {

	SPACE(' ');

	private final char symbol;

	private HierarchyDelimiter(char symbol) {
		this.symbol = symbol;
	}

	public char getSymbol() {
		return symbol;
	}

	/**
	 * Only a space maps, to SPACE; any other character, e.g. '/', throws IllegalArgumentException
	 * with that character as its message.
	 */
	public static HierarchyDelimiter createFromCharValue(char value) {
		for (HierarchyDelimiter delimiter : values()) {
			if (delimiter.symbol == value) {
				return delimiter;
			}
		}
		throw new IllegalArgumentException(String.valueOf(value));
	}
}
