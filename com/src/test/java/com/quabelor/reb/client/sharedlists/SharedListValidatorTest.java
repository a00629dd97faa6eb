/*
 * Checks SharedListValidator, whose validate methods return the validator itself, so checks can be
 * chained and hasErrors reports whether any of them failed. A missing name, a name over
 * NAME_MAX_CHARS and a description over DESCRIPTION_MAX_CHARS are errors.
 */
package com.quabelor.reb.client.sharedlists;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class SharedListValidatorTest {

    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'v');
        return new String(chars);
    }

    @Test
    public void namedListWithShortDescriptionHasNoErrors() {
        // validateUniqueName against an empty list of existing lists finds no clash.
        SharedListValidator validator = new SharedListValidator()
                .validateRequiredName("Floors")
                .validateName("Floors")
                .validateDescription("The floors of the building")
                .validateUniqueName(1L, "Floors", Collections.<SharedListThinDTO>emptyList());
        assertFalse(validator.hasErrors());
    }

    @Test
    public void missingNameIsAnError() {
        // A name of a single space counts as missing.
        assertTrue(new SharedListValidator().validateRequiredName(" ").hasErrors());
    }

    @Test
    public void tooLongNameOrDescriptionIsAnError() {
        // A name of exactly NAME_MAX_CHARS passes, so the limit is inclusive.
        assertFalse(new SharedListValidator().validateName(text(SharedList.NAME_MAX_CHARS)).hasErrors());
        assertTrue(new SharedListValidator().validateName(text(SharedList.NAME_MAX_CHARS + 1)).hasErrors());
        assertTrue(new SharedListValidator().validateDescription(text(SharedList.DESCRIPTION_MAX_CHARS + 1)).hasErrors());
    }
}
