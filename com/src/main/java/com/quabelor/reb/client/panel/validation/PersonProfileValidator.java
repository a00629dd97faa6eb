/*
 * Validates a person profile's name and description and gathers any failures into a
 * ValidationResults. validatePersonProfile runs both checks on the same profile and keeps only the
 * results that report an error, so an empty ValidationResults means the profile passed. Labels and
 * messages come from a four-entry STRINGS table that is filled once when the class loads.
 */
package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.personprofile.PersonProfile;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonProfileValidator implements Serializable {

    /**
     * Four entries, written in order 0 through 3 by the static initializer and only read
     * afterwards.
     */
    private static final String[] STRINGS;
    
    static {
        String[] decoded = new String[4];
        int i = 0;
        String string = "";
        int index = -1;
        
        // From index -1 the default branch writes entry 0, and cases 0, 1 and 2 then write entries
        // 1, 2 and 3. Index reaching 3 ends the loop.
        while (true) {
            // Decode
            char[] c = string.toCharArray();
            for (int x = 0; x < c.length; x++) {
                // Each character is XORed with a key that repeats every five positions; for
                // example, position 6 gives 6 % 5 = 1, so that character uses key 42.
                int keyMod = x % 5;
                int key;
                switch (keyMod) {
                    case 0: key = 7;  break;
                    case 1: key = 42; break;
                    case 2: key = 58; break;
                    case 3: key = 21; break;
                    default: key = 34;
                }
                c[x] = (char) (c[x] ^ key);
            }
            String s = new String(c).intern();
            
            // Switch based on index and get the new string
            switch (index) {
                case 0:
                    decoded[i++] = s;
                    string = "";
                    index = 1;
                    break;
                case 1:
                    decoded[i++] = s;
                    string = "";
                    index = 2;
                    break;
                case 2:
                    decoded[i++] = s;
                    index = 3;
                    break;
                default:
                    decoded[i++] = s;
                    string = "";
                    index = 0;
                    break;
            }
            
            // If index is 3 we're done, set array to decoded array
            if (index == 3) {
                STRINGS = decoded;
                break;
            }
        }
    }

    /*
     * Check for valid name
     */
    public ValidationResult validateName(PersonProfile personProfile) {
        String propertyName = personProfile.getName();

        // Entry 0 labels the name result. Entry 1 is the empty-name message, and entry 2 is the
        // length message shared with validateDescription.
        ValidationResult result = new ValidationResult(STRINGS[0]);

        // Check for empty name
        if (ValidationHelper.isEmpty(propertyName)) {
            result.addErrorMessage(STRINGS[1]);

            // Fail fast
            if (!ResponseChoiceValidator.z) return result;
        }

        // Names longer than 100 characters get entry 2, with 100 as its substitution argument.
        if (ValidationHelper.isExceedMaxChars(propertyName, 100)) {
            List<String> sub = new ArrayList<String>();
            sub.add(String.valueOf(100));
            result.addErrorMessage(STRINGS[2], sub);
        }

        return result;
    }
    public ValidationResult validateDescription(PersonProfile personProfile) {
        String propertyName = personProfile.getDescription();

        // The description has its own label, entry 3, and a 2000-character limit. It has no empty
        // check, so a blank description passes.
        ValidationResult result = new ValidationResult(STRINGS[3]);

        if (ValidationHelper.isExceedMaxChars(propertyName, 2000)) {
            List<String> sub = new ArrayList<String>();
            sub.add(String.valueOf(2000));
            result.addErrorMessage(STRINGS[2], sub);
        }

        return result;
    }

    public ValidationResults validatePersonProfile(PersonProfile personProfile) {
        // Both checks always run. A profile with an empty name and an over-long description
        // therefore yields two results, name first.
        ValidationResult nameResult = validateName(personProfile);
        ValidationResult descriptionResult = validateDescription(personProfile);

        ValidationResults personProfileValidationResults = new ValidationResults();
        // A result without errors is dropped here, so callers only see the checks that failed.
        if (nameResult.isError()) {
            personProfileValidationResults.addResult(nameResult);
        }

        if (descriptionResult.isError()) {
            personProfileValidationResults.addResult(descriptionResult);
        }

        return personProfileValidationResults;

    }
}
