/*
 * Validates single select list text properties. The property check adds the possible values check
 * to the inherited checks, and the value check uses only the single select validator.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.validation.SingleSelectListTextPropertyValidator;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.SingleSelectListTextPropertyValue;
import com.quabelor.reb.client.validation.ValidationResults;

/**
 * Validates single select list properties (at most one default) and their values.
 */
public class SingleSelectListTextPropertyServerSideValidator extends PropertyServerSideValidator {

	public SingleSelectListTextPropertyServerSideValidator(PropertyService service) {
		super(service, new SingleSelectListTextPropertyValidator());
	}

	@Override
	public ValidationResults validateProperty(Property property) {
		// The casts require a ListTextProperty and rely on getValidator returning the validator
		// that was passed to super.
		return super.validateProperty(property).addResult(
				((SingleSelectListTextPropertyValidator) getValidator()).validatePossibleValues((ListTextProperty) property));
	}

	@Override
	public ValidationResults validateValue(PropertyValue value) {
		// Builds fresh results, so none of the inherited value checks run; a value of any other
		// type throws ClassCastException.
		return new ValidationResults().addResult(
				((SingleSelectListTextPropertyValidator) getValidator()).validateValue((SingleSelectListTextPropertyValue) value));
	}
}
