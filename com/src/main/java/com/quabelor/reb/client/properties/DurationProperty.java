/*
 * Duration property whose default value is stored as the object it is given, and for which no
 * value objects can be created.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;

/**
 * A property of base type {@link PropertyBaseType#DURATION}. Its values are kept as the default value
 * of the property; no value object exists for this type.
 */
public class DurationProperty extends Property {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private DurationProperty() {
	}

	public DurationProperty(String name) {
		super(PropertyBaseType.DURATION, name);
	}

	/**
	 * Stores the text as given, without parsing it into a duration.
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
