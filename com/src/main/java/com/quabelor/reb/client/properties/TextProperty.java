/*
 * Describes a property of base type TEXT. Its default value is kept and returned in string form
 * with no conversion, and its values are created as simple text values bound to this property. The
 * length bounds and the regular expression can only be read here: minLength starts at 0 and
 * maxLength at 2000.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.SimpleTextPropertyValue;

/**
 * A property holding free text, optionally limited in length and checked against a regular expression.
 */
public class TextProperty extends Property {

	private static final long serialVersionUID = 1L;

	private long minLength;

	/** The longest value allowed; 2000 is also the highest limit a text property can set. */
	private long maxLength = 2000;

	private String validationRegularExpression;

	@SuppressWarnings("unused")
	private TextProperty() {
	}

	public TextProperty(String name) {
		super(PropertyBaseType.TEXT, name);
	}

	public long getMinLength() {
		return minLength;
	}

	public long getMaxLength() {
		return maxLength;
	}

	public String getValidationRegularExpression() {
		return validationRegularExpression;
	}

	@Override
	public String getDefaultValue() {
		return getDefaultValueAsString();
	}

	@Override
	protected void setDefaultValueFromString(String value) {
		// No parsing is needed, because the text is itself the default value.
		setDefaultValue(value);
	}

	@Override
	public PropertyValue createPropertyValue(String value) {
		return new SimpleTextPropertyValue(this, value);
	}
}
