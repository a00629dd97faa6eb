package com.quabelor.reb.client.properties.validation;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.client.properties.Translation;
import com.quabelor.reb.client.properties.value.SimpleTextPropertyValue;
import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains a number of methods for validating a {@link TextProperty} and {@link TextPropertyValue}.
 * 
 */
public class TextPropertyValidator extends PropertyValidator {
    private static final long serialVersionUID = 4212839569641571202L;

    private static final String[] MESSAGES = new String[] {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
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
                    mask = 67;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 16;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * Validates that the property minimum length value is not negative, does not exceed 2000 and does not exceed the
     * maximum length.
     * 
     * @param property the TextProperty to validate
     * 
     * @return A ValidationResult object that has errors detailing the validation problems with the property
     */
    public static ValidationResult validateMinimumSize(TextProperty property) {
        ValidationResult returnMe = new ValidationResult(MESSAGES[6]);

        long minLength = property.getMinLength();
        if (minLength < 0) {
            returnMe.addErrorMessage(MESSAGES[3]);
            if (!z) return returnMe;
        }
        if (minLength > 2000) {
            List<String> messageArgs = new ArrayList<String>();
            messageArgs.add(String.valueOf(2000));
            returnMe.addErrorMessage(MESSAGES[2], messageArgs);
            if (!z) return returnMe;
        }

        // Verify that minimum length does not exceed maximum length when a maximum length is set
        long maxLength = property.getMaxLength();
        if (maxLength > 0 && minLength > maxLength) {
            returnMe.addErrorMessage(MESSAGES[10]);
        }

        return returnMe;
    }

    /**
     * Validates that the property minimum length does not exceed the minimum length of the other property.
     * 
     * @param property the TextProperty to validate
     * @param other the TextProperty to compare against
     * 
     * @return A ValidationResult object that has errors detailing the validation problems with the property
     */
    public static ValidationResult validateInUseMinimumSize(TextProperty property, TextProperty other) {
        ValidationResult returnMe = new ValidationResult(MESSAGES[6]);

        long minLength = property.getMinLength();
        long otherMinLength = other.getMinLength();
        if (minLength > otherMinLength) {
            returnMe.addErrorMessage(MESSAGES[5]);
        }
        return returnMe;
    }

    /**
     * Validates that the property maximum length value is not negative, does not exceed 2000 and is not smaller than the
     * minimum length. Zero is a valid value.
     * 
     * @param property the TextProperty to validate
     * 
     * @return A ValidationResult object that has errors detailing the validation problems with the property
     */
    public static ValidationResult validateMaximumSize(TextProperty property) {
        ValidationResult returnMe = new ValidationResult(MESSAGES[1]);
        long maxLength = property.getMaxLength();
        if (maxLength < 0) {
            returnMe.addErrorMessage(MESSAGES[3]);
            if (!z) return returnMe;
        }
        if (maxLength > 2000) {
            List<String> messageArgs = new ArrayList<String>();
            messageArgs.add(String.valueOf(2000));
            returnMe.addErrorMessage(MESSAGES[2], messageArgs);
            if (!z) return returnMe;
        }
        // Verify that minimum length is less than maximum length
        long minLength = property.getMinLength();
        if (minLength > 0 && maxLength < minLength) {
            returnMe.addErrorMessage(MESSAGES[0]);
        }

        return returnMe;
    }

    /**
     * validates that the default length is no smaller and no larger than the min and max length respectively
     * 
     * @param property
     * @return A ValidationResult object that has errors detailing the validation problems with the property
     */
    public static ValidationResult validateDefaultValue(TextProperty property) {
        ValidationResult returnMe = new ValidationResult(MESSAGES[13]);
        String value = property.getDefaultValue();

        if (!ValidationHelper.isEmpty(value)) {
            validateLength(returnMe, value, property);
        }

        return returnMe;
    }

    /**
     * Validates that the pattern is not too long
     * 
     * @param property
     * @return A ValidationResult object that has errors detailing the validation problems with the property
     */
    public static ValidationResult validatePattern(TextProperty property) {
        ValidationResult returnMe = new ValidationResult(MESSAGES[9]);
        String pattern = property.getValidationRegularExpression();
        if (!ValidationHelper.isEmpty(pattern)) {
            if (pattern.length() > 4000) {
                List<String> messageArgs = new ArrayList<String>();
                messageArgs.add(String.valueOf(4000));
                returnMe.addErrorMessage(MESSAGES[8], messageArgs);
            }
        }

        return returnMe;
    }

    /**
     * ensures that required properties have a value and that the length of each translation is within the property's
     * minimum and maximum length
     * 
     * @param value
     * @return A ValidationResult object that has errors detailing the validation problems
     */
    public static ValidationResult validateValue(TextPropertyValue value) {
        ValidationResult result = new ValidationResult(value.getProperty().getName());
        boolean hasValue = false;
        for (Translation t : value.getValue()) {
            String s = t.getValue();
            if (!ValidationHelper.isEmpty(s)) {
                hasValue = true;
                validateLength(result, s, value.getProperty());
                if (result.isError()) {
                    break;
                }
            }
            if (z) {
                AlarmPointObject.z = !AlarmPointObject.z;
                break;
            }
        }
        if (value.isRequired() && !hasValue) {
            result.addErrorMessage(MESSAGES[14]);
        }

        return result;
    }

    /**
     * ensures that required properties have a value and that its length is within the property's minimum and maximum
     * length
     * 
     * @param value
     * @return A ValidationResult object that has errors detailing the validation problems
     */
    public static ValidationResult validateValue(SimpleTextPropertyValue value) {
        ValidationResult result = new ValidationResult(value.getProperty().getName());
        boolean hasValue = false;
        if (!ValidationHelper.isEmpty(value.getValue())) {
            hasValue = true;
            validateLength(result, value.getValue(), value.getProperty());
            if (result.isError()) {
                return result;
            }
        }
        if (value.isRequired() && !hasValue) {
            result.addErrorMessage(MESSAGES[14]);
        }

        return result;
    }

    /**
     * validates that the trimmed length of the string is within the property's minimum and maximum length
     * 
     * @param result the errors are added to result
     * @param value the value being validated
     * @param property the property with the limits to validate against
     * 
     * @return the result object is returned with the added errors
     */
    public static ValidationResult validateLength(ValidationResult result, String value, TextProperty property) {
        if (!ValidationHelper.isEmpty(value)) {
            int length = value.trim().length();

            long minLength = property.getMinLength();
            long maxLength = property.getMaxLength();
            if (length < minLength) {
                result.addErrorMessage(MESSAGES[12]);
                if (!z) return result;
            }

            if (length > maxLength) {
                result.addErrorMessage(MESSAGES[11]);
            }
        }

        return result;
    }

    /**
     * Validates the translations of the text for a recording
     * 
     * @param value TextPropertyValue to be validated
     * @param languageSet List of supported languages
     * @param selectedLanguages The currently assigned languages for this value
     * 
     * @return A ValidationResult object that has warnings detailing the validation problems with the property
     */
    public static ValidationResult validateRecordedTranslations(TextPropertyValue value, Set<String> languageSet, Set<String> selectedLanguages) {
        ValidationResult returnMe = new ValidationResult(value.getProperty().getName());

        if (selectedLanguages != null && hasMissingRecordedTranslations(value, languageSet, selectedLanguages)) {
            returnMe.addWarningMessage(MESSAGES[15]);
        }
        return returnMe;
    }

    /**
     * Validates the translations of the text for a TTS
     * 
     * @param value TextPropertyValue to be validated
     * @param languageSet List of supported languages
     * @return A ValidationResult object that has warnings detailing the validation problems with the property
     */
    public static ValidationResult validateTranslations(TextPropertyValue value, Set<String> languageSet) {
        ValidationResult returnMe = new ValidationResult(value.getProperty().getName());

        if ((languageSet != null && languageSet.size() > 1 && value.getRecording() != null) || hasAtLeastOneTranslation(value)) {
            if (hasMissingTranslations(value, languageSet)) {
                returnMe.addWarningMessage(MESSAGES[7]);
            }
        }
        return returnMe;
    }

    public static boolean hasMissingRecordedTranslations(TextPropertyValue value, Set<String> languageSet, Set<String> selectedLanguages) {
        if (selectedLanguages == null) {
            return false;
        }
        final Set<String> remaining = new HashSet<String>(selectedLanguages);
        if (value.getRecording() == null || languageSet == null) {
            return hasAtLeastOneTranslation(value);
        } else {
            for (final String language : languageSet) {
                remaining.remove(language);
                if (z) break;
            }
        }

        return !remaining.isEmpty();
    }

    public static boolean hasMissingTranslations(TextPropertyValue value, Set<String> languageSet) {
        if (languageSet == null) {
            return false;
        }

        final Set<String> remaining = new HashSet<String>(languageSet);
        for (Translation translation : value.getValue()) {
            if (!ValidationHelper.isEmpty(translation.getValue())) {
                remaining.remove(translation.getLanguage());
            }
            if (z) break;
        }

        boolean returnMe = (remaining.size() != languageSet.size() || value.getRecording() != null ) && !remaining.isEmpty();
        return returnMe;
    }

    /**
     * Validates whether a recording has been launched for this property
     * 
     * @param value TextPropertyValue to be validated
     * @return A ValidationResult object that has a warning if a recording has been launched
     */
    public static ValidationResult validateIsRecordingLaunched(TextPropertyValue value) {
        ValidationResult returnMe = new ValidationResult(value.getProperty().getName());
        if (value.isRecordingLaunched()) {
            returnMe.addWarningMessage(MESSAGES[4]);
        }
        return returnMe;
    }

    private static boolean hasAtLeastOneTranslation(TextPropertyValue value) {
        for (Translation translation : value.getValue()) {
            if (!ValidationHelper.isEmpty(translation.getValue())) {
                return true;
            }
            if (z) break;
        }
        return false;
    }
}
