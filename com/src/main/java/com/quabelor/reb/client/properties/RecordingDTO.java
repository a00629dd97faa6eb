/*
 * Serializable record of a recording's name and the languages it exists in. The getter returns the
 * live set, so callers add language codes directly, and a repeated code is kept only once.
 */
package com.quabelor.reb.client.properties;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * A voice recording of a text property value: its name and the languages it was recorded in.
 */
public class RecordingDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private Set<String> translations = new HashSet<String>();

	public RecordingDTO() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<String> getTranslations() {
		return translations;
	}
}
