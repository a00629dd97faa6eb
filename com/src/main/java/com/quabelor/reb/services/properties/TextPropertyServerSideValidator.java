/*
 * Validates text properties and their values against two sets of languages given at construction.
 * The property check adds the size, default value and pattern checks to the inherited ones. The
 * value check handles simple text values on their own; for other text values it also checks
 * translations and recorded translations against the two sets.
 */
package com.quabelor.reb.services.properties;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.client.properties.validation.TextPropertyValidator;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.SimpleTextPropertyValue;
import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.client.validation.ValidationResults;

import java.util.Set;

/**
 * Validates text properties and their values, including the languages of their translations and recordings.
 */
public class TextPropertyServerSideValidator extends PropertyServerSideValidator {

	/**
	 * Both sets are kept by reference, so any later change the caller makes to them affects
	 * validation.
	 */
	private final Set<String> recordedTranslations;
	private final Set<String> allTranslations;

	public TextPropertyServerSideValidator(PropertyService service, Set<String> recordedTranslations, Set<String> allTranslations) {
		super(service, new TextPropertyValidator());
		this.recordedTranslations = recordedTranslations;
		this.allTranslations = allTranslations;
	}

	@Override
	public ValidationResults validateProperty(Property property) {
		// Starts from the inherited results and appends to that same object, so every failure is
		// reported together; a property that is not a TextProperty throws ClassCastException at
		// the cast.
		ValidationResults results = super.validateProperty(property);
		TextProperty textProperty = (TextProperty) property;
		results.addResult(TextPropertyValidator.validateMinimumSize(textProperty));
		results.addResult(TextPropertyValidator.validateMaximumSize(textProperty));
		results.addResult(TextPropertyValidator.validateDefaultValue(textProperty));
		results.addResult(TextPropertyValidator.validatePattern(textProperty));
		return results;
	}

	@Override
	public ValidationResults validateValue(PropertyValue value) {
		ValidationResults results = new ValidationResults();
		// A simple text value returns after the value check alone and skips both translation
		// checks.
		if (value instanceof SimpleTextPropertyValue) {
			return results.addResult(TextPropertyValidator.validateValue((SimpleTextPropertyValue) value));
		}
		TextPropertyValue textValue = (TextPropertyValue) value;
		results.addResult(TextPropertyValidator.validateValue(textValue));
		results.addResult(TextPropertyValidator.validateTranslations(textValue, allTranslations));
		results.addResult(TextPropertyValidator.validateRecordedTranslations(textValue, recordedTranslations, allTranslations));
		return results;
	}
}
