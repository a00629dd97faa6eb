/*
 * Number property whose default value is stored as the object it is given, and for which no value
 * objects can be created.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;

/**
 * A property of base type {@link PropertyBaseType#NUMBER}. Its values are kept as the default value
 * of the property; no value object exists for this type.
 */
public class NumberProperty extends Property {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private NumberProperty() {
	}

	public NumberProperty(String name) {
		super(PropertyBaseType.NUMBER, name);
	}

	/**
	 * Stores the text as given, without parsing it into a number.
	 */
	@Override
	public void setDefaultValueFromString(String value) {
		setDefaultValue(value);
	}

	/**
	 * Always throws UnsupportedOperationException, with the base type's name as its message.
	 */
	@Override
	public PropertyValue createPropertyValue(String value) {
		throw new UnsupportedOperationException(getBaseType().name());
	}
}
