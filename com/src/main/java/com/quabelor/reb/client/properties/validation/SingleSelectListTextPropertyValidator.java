package com.quabelor.reb.client.properties.validation;

import com.quabelor.reb.client.properties.ListPossibleValue;
import com.quabelor.reb.client.properties.ListTextProperty;
import com.quabelor.reb.client.properties.value.SingleSelectListTextPropertyValue;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.List;

/**
 * Contains a number of methods for validating a {@link ListTextProperty} and {@link SingleSelectListTextPropertyValue}
 * 
 */
public class SingleSelectListTextPropertyValidator extends PropertyValidator {
    private static final String[] MESSAGES = new String[] {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Restores a message key that is stored in scrambled form
     * 
     * @param encoded the scrambled message key
     * @return the plain message key
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 27;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * validates that the list has at most one default selection
     * 
     * @param property A list property to validate
     * 
     * @return A ValidationResult object that has errors detailing the validation problems with the property
     */
    public ValidationResult validatePossibleValues(ListTextProperty property) {
        ValidationResult result = new ValidationResult(MESSAGES[2]);
        long numDefaults = 0;

        List<ListPossibleValue> values = property.getPossibleValues();
        if (values != null) {
            for (ListPossibleValue listValue : values) {
                if (listValue.isDefault()) {
                    numDefaults++;
                    if (numDefaults > 1 && !z) {
                        break;
                    }
                }
                if (z) break;
            }
        }
        if (numDefaults > 1) {
            result.addErrorMessage(MESSAGES[1]);
        }
        return result;
    }

    /**
     * ensures that required properties have a value that is not null or empty
     * 
     * @param value
     * @return A ValidationResult object that has errors detailing the validation problems
     */
    public ValidationResult validateValue(SingleSelectListTextPropertyValue value) {
        ValidationResult result = new ValidationResult(value.getProperty().getName());

        if (value.isRequired()) {
            if (value.getValue() == null  ||  value.getValue().size() == 0) {
                result.addErrorMessage(MESSAGES[0]);
            }
        }
        return result;
    }
}
