/*
 * Checks ApplicationValidator's name and description rules on an Application. A blank or null name
 * is an error, names may have up to 100 characters and descriptions up to 2000. A value over the
 * limit yields an error whose message arguments hold that limit as a string.
 */
package com.quabelor.reb.client.application.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quabelor.reb.client.application.Application;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.Arrays;

import org.junit.Test;

public class ApplicationValidatorTest {

    private final ApplicationValidator validator = new ApplicationValidator();

    private static Application application(String name, String description) {
        Application application = new Application();
        application.setName(name);
        application.setDescription(description);
        return application;
    }

    /**
     * Builds a string of length 'a' characters so each limit is probed exactly.
     */
    private static String text(int length) {
        char[] chars = new char[length];
        Arrays.fill(chars, 'a');
        return new String(chars);
    }

    @Test
    public void blankNameIsAnError() {
        // A name of spaces only counts as blank, the same as a null name.
        assertTrue(validator.validateName(application("   ", null)).isError());
        assertTrue(validator.validateName(application(null, null)).isError());
    }

    @Test
    public void nameLongerThan100CharactersIsAnErrorNamingTheLimit() {
        // Exactly 100 characters passes and 101 fails, so the limit is inclusive.
        assertTrue(validator.validateName(application(text(100), null)).isSuccess());
        ValidationResult result = validator.validateName(application(text(101), null));
        assertTrue(result.isError());
        assertEquals(Arrays.asList("100"), result.getMessageArgs());
    }

    @Test
    public void descriptionLongerThan2000CharactersIsAnError() {
        assertTrue(validator.validateDescription(application("n", text(2000))).isSuccess());
        ValidationResult result = validator.validateDescription(application("n", text(2001)));
        assertTrue(result.isError());
        assertEquals(Arrays.asList("2000"), result.getMessageArgs());
    }
}
