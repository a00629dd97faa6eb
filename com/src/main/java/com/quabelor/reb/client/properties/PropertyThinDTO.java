/*
 * Client-bound copy of a property, built from another property, that can neither parse default
 * values nor create property values.
 */
package com.quabelor.reb.client.properties;

import com.quabelor.reb.client.properties.value.PropertyValue;

/**
 * A copy of a property with its common fields only, sent to clients in place of the full property.
 */
public class PropertyThinDTO extends Property implements PropertyDTO {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unused")
	private PropertyThinDTO() {
	}

	public PropertyThinDTO(Property property) {
		super(property);
	}

	/**
	 * This method and createPropertyValue always throw IllegalStateException, so callers must not
	 * set defaults from text or build values on this copy.
	 */
	@Override
	protected void setDefaultValueFromString(String value) {
		throw new IllegalStateException();
	}

	@Override
	public PropertyValue createPropertyValue(String value) {
		throw new IllegalStateException();
	}
}
