/*
 * Validates Number properties and their values with the inherited checks alone, adds no rules of
 * its own and passes only the property service.
 */
package com.quabelor.reb.services.properties;

/**
 * Validates Number properties and their values with the checks common to all properties.
 */
public class NumberPropertyServerSideValidator extends PropertyServerSideValidator {

	public NumberPropertyServerSideValidator(PropertyService service) {
		super(service);
	}
}
