/*
 * Places one Property in a profile section, along with multi-line and required display flags and a
 * back-reference to the section that holds it. The public constructor rejects a null property
 * through NullUtil before storing it, while setProperty stores whatever it is given.
 * PersonProfileSection's add and remove methods set and clear the section back-reference.
 */
package com.quabelor.reb.client.personprofile;

import com.quabelor.reb.client.SectionItem;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.helper.AbstractModelWithUuid;
import com.quabelor.reb.helper.NullUtil;

public class PersonProfileSectionItem extends AbstractModelWithUuid implements SectionItem {
	private static final long serialVersionUID = -7291188876294677578L;
	private Property property;
	private boolean multiLine = false;
	private boolean required = false;
	private int order;
	private PersonProfileSection personProfileSection;

	/**
	 * Leaves property and the section reference null and both flags false.
	 */
	@SuppressWarnings("unused")
	private PersonProfileSectionItem() {
	}

	public PersonProfileSectionItem(Property property) {
		// message is a static field, so it is set during class initialisation, before any
		// constructor runs, even though it is declared further down.
		NullUtil.assertNotNull(property, message);
		this.property = property;
	}
	
	public void setProperty(Property property) {
		this.property = property;
	}

	public boolean isMultiLine() {
		return multiLine;
	}
	
	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
	}
	
	public boolean isRequired() {
		return required;
	}
	
	public void setRequired(boolean required) {
		this.required = required;
	}
	
	public PersonProfileSection getPersonProfileSection() {
		return personProfileSection;
	}

	public Property getProperty() {
		return property;
	}
	
	public void setPersonProfileSection(PersonProfileSection personProfileSection) {
		this.personProfileSection = personProfileSection;
	}

	// Decodes a string kept XOR-encoded with a five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 10;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 75;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Built once at class load and passed as the failure text when the constructor receives a null
	 * property.
	 */
	private final static String message = decode("");
}
