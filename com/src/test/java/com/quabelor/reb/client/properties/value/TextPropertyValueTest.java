/*
 * Checks that a new TextPropertyValue returns an empty translations collection rather than null.
 */
package com.quabelor.reb.client.properties.value;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextPropertyValueTest {

    @Test
    public void valueWithoutTranslationsHasNoTranslations() {
        assertTrue(new TextPropertyValue().getTranslations().isEmpty());
    }
}
