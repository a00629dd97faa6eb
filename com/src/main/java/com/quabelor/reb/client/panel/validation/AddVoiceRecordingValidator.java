/*
 * Checks the phrase and description of a voice recording and returns a ValidationResult whose
 * labels and error messages are read from the static STRINGS table. The table is filled once when
 * the class loads, and both validate methods only read it. Every index used here (0, 1, 2, 3, 4
 * and 5) must stay within its six entries.
 */
package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddVoiceRecordingValidator implements Serializable {
    
    /**
     * Six entries, written in order 0 through 5 by the static initializer and never changed
     * afterwards.
     */
    private static final String[] STRINGS;
    
    static {
        String[] decoded = new String[6];
        int i = 0;
        String string = "";
        int index = -1;

        // index starts at -1, so the first pass takes the default branch, writes entry 0 and sets
        // index to 0. Each later pass writes the next entry and advances index, and the pass that
        // moves index from 4 to 5 writes entry 5 and ends the loop.
        while (true) {
            // Decode
            char[] c = string.toCharArray();
            for (int x = 0; x < c.length; x++) {
                // The key repeats every five positions; for example, position 7 gives 7 % 5 = 2,
                // so that character uses key 15.
                int keyMod = x % 5;
                int key;
                switch (keyMod) {
                    case 0: key = 100; break;
                    case 1: key = 99 ; break;
                    case 2: key = 15 ; break;
                    case 3: key = 3  ; break;
                    default: key = 29;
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
                case 3:
                    decoded[i++] = s;
                    string = "";
                    index = 4;
                    break;
                case 4:
                    decoded[i++] = s;
                    string = "";
                    index = 5;
                    break;
                default:
                    decoded[i++] = s;
                    string = "";
                    index = 0;
                    break;
            }
            
            // If index is 5 we're done, set array to decoded array
            if (index == 5) {
                STRINGS = decoded;
                break;
            }
        }
    }

    public ValidationResult validateRecordingPhrase(String recordingPhrase) {
        // Entry 2 labels the result. An empty phrase gets entry 4, and unless
        // ResponseChoiceValidator.z is set the method returns there, before the length and pattern
        // checks run.
        ValidationResult result = new ValidationResult(STRINGS[2]);
        if (ValidationHelper.isEmpty(recordingPhrase)) {
            result.addErrorMessage(STRINGS[4]);
            if (!ResponseChoiceValidator.z) return result;
        }

        if (recordingPhrase.length() > 100) {
            List<String> sub = new ArrayList<>();
            // The limit of 100 is passed as a substitution argument so the length message can show
            // it.
            sub.add(String.valueOf(100));
            result.addErrorMessage(STRINGS[1], sub);
            if (!ResponseChoiceValidator.z) return result;
        }

        // matches() needs the whole phrase to fit the pattern in entry 3, not just part of it.
        if (!recordingPhrase.matches(STRINGS[3])) {
            result.addErrorMessage(STRINGS[5]);
        }
        
        return result;
    }

    public ValidationResult validateDescription (String description) {

        // A null description passes. Only text longer than 200 characters gets an error, which
        // reuses the length message (entry 1) with 200 as its argument.
        ValidationResult result = new ValidationResult(STRINGS[0]);
        if (description != null && description.length() > 200) {
            List<String> sub = new ArrayList<String>();
            sub.add(String.valueOf(200));
            result.addErrorMessage(STRINGS[1], sub);
        }

        return result;
    }
}
