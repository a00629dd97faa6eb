/*
 * Holds one language/value pair as a serializable bean with no checks, so either field may be
 * null.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;

/**
 * The value of a text property in one language.
 */
public class Translation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String language;

	private String value;

	public Translation() {
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Renders as language=value, for example de=Hallo; a null field prints as the word null.
		return language + "=" + value;
	}
}
