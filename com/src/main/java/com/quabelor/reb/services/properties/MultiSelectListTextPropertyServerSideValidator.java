/*
 * Validates multi select list text properties and their values with the inherited checks alone;
 * the constructor only passes on the property service.
 */
package com.quabelor.reb.services.properties;

/**
 * Validates MultiSelectListText properties and their values with the checks common to all properties.
 */
public class MultiSelectListTextPropertyServerSideValidator extends PropertyServerSideValidator {

	public MultiSelectListTextPropertyServerSideValidator(PropertyService service) {
		super(service);
	}
}
