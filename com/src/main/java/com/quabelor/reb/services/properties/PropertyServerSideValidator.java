/*
 * Validates a property's name, description and help text, and a single property value, by
 * delegating to a PropertyValidator. It adds a server-side name-uniqueness check through
 * PropertyService. validateProperty runs the three field checks in order and collects every
 * result. Subclasses reach the validator and service through the protected accessors and load the
 * stored copy of a property with getPersistedProperty.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.validation.PropertyValidator;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

public class PropertyServerSideValidator {
	
	private PropertyValidator validator;
	private PropertyService service;
	private final static String MESSAGE;
	public static int flag; 
	// decodes the error message
	static {
		char[] chars = "".toCharArray(); 
		for(int i = 0; i < chars.length; i++){
			chars[i] ^= ((i%5==1)?12:((i%5==2)?83:((i%5==3)?19:((i%5==0)?125:1))));
		}
		MESSAGE=(new String(chars)).intern();
	}
	
	public PropertyServerSideValidator(PropertyService service) {
		this(service, new PropertyValidator());
	}
	
	/**
	 * Lets callers supply their own PropertyValidator; the public constructor creates a default
	 * one.
	 */
	protected PropertyServerSideValidator(PropertyService service, PropertyValidator validator) {
		this.service = service;
		this.validator = validator;
	}

	public ValidationResults validateProperty(Property property) {
		ValidationResults results = new ValidationResults();
		results.addResult(validateName(property));
		results.addResult(validateDescription(property));
		results.addResult(validateHelpText(property));
		return results;
	}
	
	public ValidationResult validateName(Property property) {
		ValidationResult result = validator.validateName(property);
		// Uniqueness is queried only when the basic name check passed, so a name that already
		// failed causes no service call and gets no second message.
		if (result.isSuccess()
				&& !service.isPropertyNameUnique(property)) {
				result.addErrorMessage(MESSAGE);
		}
		return result;
	}
	
	public ValidationResult validateDescription(Property property) {
		return validator.validateDescription(property);
	}
	
	public ValidationResult validateHelpText(Property property) {
		return validator.validateHelpText(property);
	}
	
	protected PropertyValidator getValidator() {
		return validator;
	}

	protected PropertyService getService() {
		return service;
	}

	protected void setService(PropertyService service) {
		this.service = service;
	}

	public ValidationResults validateValue(PropertyValue value) {
		return new ValidationResults().addResult(validator.validateValue(value));
	}
	
	/**
	 * Reads the property by id with the service's no-cache lookup, so the result comes from stored
	 * state rather than the object being validated.
	 */
	protected <T extends Property> T getPersistedProperty(T property) {
		long id = property.getId();
		T persistedProperty = (T)service.getByIdNoCache(id);
		return persistedProperty;
	}
}
