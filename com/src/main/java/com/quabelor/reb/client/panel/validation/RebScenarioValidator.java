/*
 * Validates a scenario's name and description with 100- and 2000-character limits, and checks that
 * a new scenario's name does not match the reserved NO_REB_SCENARIO_NAME. Each method builds or
 * extends a ValidationResult, using messages and labels from a four-entry STRINGS table that is
 * filled once when the class loads.
 */
package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

public class RebScenarioValidator {
    
    /**
     * Reserved display name; isUsingReservedName compares a new name against it, ignoring case.
     */
    public static final String NO_REB_SCENARIO_NAME = "No Scenario";
    
    private static final String[] STRINGS;
    
    static {
        String[] decoded = new String[4];
        int i = 0;
        String string = "";
        int index = -1;
        
        // Starting from index -1, the default branch writes entry 0, and cases 0 to 2 write
        // entries 1 to 3. Reaching index 3 ends the loop.
        while (true) {
            // Decode
            char[] c = string.toCharArray();
            for (int x = 0; x < c.length; x++) {
                // The key cycles every five positions; for example, position 9 gives 9 % 5 = 4, so
                // the default key 47 applies.
                int keyMod = x % 5;
                int key;
                switch (keyMod) {
                    case 0: key = 48; break;
                    case 1: key = 63; break;
                    case 2: key = 87; break;
                    case 3: key = 4;  break;
                    default: key = 47;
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
                    string = "";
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

    public ValidationResult validateName (RebScenario scenario) {
        String propertyName = scenario.getName();

        // Entry 0 labels the name result. Entry 2 is the empty-name message, and entry 1 is the
        // length message, also used by validateDescription.
        ValidationResult result = new ValidationResult(STRINGS[0]);
        
        //Check for empty name
        if (ValidationHelper.isEmpty(propertyName)) {
            result.addErrorMessage(STRINGS[2]);

            //Fail fast
            if (!ResponseChoiceValidator.z) return result;
        }
        
        // Names may be up to 100 characters; the limit is passed as the message argument.
        if (ValidationHelper.isExceedMaxChars(propertyName, 100)) {
            List <String> sub = new ArrayList<String>();
            sub.add(String.valueOf(100));
            result.addErrorMessage(STRINGS[1], sub);
        }
        
        return result;
    }
    
    public ValidationResult validateDescription(RebScenario scenario) {
        String propertyName = scenario.getDescription();

        ValidationResult result = new ValidationResult(STRINGS[3]);

        // Descriptions may reach 2000 characters, and there is no empty check.
        if (ValidationHelper.isExceedMaxChars(propertyName, 2000)) {
            List<String> sub = new ArrayList<String>();
            sub.add(String.valueOf(2000));
            result.addErrorMessage(STRINGS[1], sub);
        }

        return result;
    }

    /**
     * Adds the caller's message to the caller's result instead of creating a new one, and returns
     * that same result. Both names are lowercased before comparing, so "no scenario" and "NO
     * SCENARIO" are both caught. The scenario's name must not be null.
     */
    public ValidationResult isUsingReservedName(RebScenario newScenario, String message, ValidationResult result) {
        if (newScenario.getName().toLowerCase().equals(NO_REB_SCENARIO_NAME.toLowerCase())) {
            result.addErrorMessage(message, NO_REB_SCENARIO_NAME);
        }
        return result;
    }
}
