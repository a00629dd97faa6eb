/*
 * Checks a property's name, description and help text, and checks a value's required state. Each
 * call builds and returns its own ValidationResult and keeps no state between calls. A result is
 * keyed by the field's context name, or by the property's name for values. Errors use message keys
 * such as required and maxLength, with the limit passed as an argument.
 */
package com.quabelor.reb.client.properties.validation;

import com.quabelor.reb.client.properties.Property;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.io.Serializable;

/**
 * Validates the fields common to all properties and the values of properties. Subclasses add the
 * checks of their property type.
 */
public class PropertyValidator implements Serializable {

    private static final long serialVersionUID = 1L;

    public static boolean z;

    static final int MAX_NAME_LENGTH = 100;

    static final int MAX_TEXT_LENGTH = 2000;

    /**
     * A name is required, and the 100-character limit is checked only for a non-empty name, so an
     * empty name gets exactly one error.
     */
    public ValidationResult validateName(Property property) {
        ValidationResult result = new ValidationResult("name");
        if (ValidationHelper.isEmpty(property.getName())) {
            result.addErrorMessage("required");
        } else if (ValidationHelper.isExceedMaxChars(property.getName(), MAX_NAME_LENGTH)) {
            result.addErrorMessage("maxLength", String.valueOf(MAX_NAME_LENGTH));
        }
        return result;
    }

    public ValidationResult validateDescription(Property property) {
        return validateLength("description", property.getDescription());
    }

    public ValidationResult validateHelpText(Property property) {
        return validateLength("helpText", property.getHelpText());
    }

    /**
     * Only required values are checked, and only for emptiness.
     */
    public ValidationResult validateValue(PropertyValue value) {
        ValidationResult result = new ValidationResult(value.getProperty().getName());
        if (value.isRequired() && ValidationHelper.isEmpty(value.getValueAsString())) {
            result.addErrorMessage("required");
        }
        return result;
    }

    /**
     * Description and help text are optional, so an empty text is no error; only text longer than
     * 2000 characters is.
     */
    private static ValidationResult validateLength(String context, String text) {
        ValidationResult result = new ValidationResult(context);
        if (ValidationHelper.isExceedMaxChars(text, MAX_TEXT_LENGTH)) {
            result.addErrorMessage("maxLength", String.valueOf(MAX_TEXT_LENGTH));
        }
        return result;
    }
}
