/*
 * Validates Hierarchy properties and their values with the inherited checks only, and hands just
 * the property service to the parent.
 */
package com.quabelor.reb.services.properties;

/**
 * Validates Hierarchy properties and their values with the checks common to all properties.
 */
public class HierarchyPropertyServerSideValidator extends PropertyServerSideValidator {

	public HierarchyPropertyServerSideValidator(PropertyService service) {
		super(service);
	}
}
