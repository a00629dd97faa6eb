/*
 * Checks that a Property with no application set returns null as its application id.
 */
package com.quabelor.reb.client.properties;

import static org.junit.Assert.assertNull;

import com.quabelor.reb.client.properties.value.PropertyValue;

import org.junit.Test;

public class PropertyTest {

    @Test
    public void propertyWithoutApplicationHasNoApplicationId() {
        // An anonymous subclass with stubbed overrides makes Property instantiable without any
        // value handling.
        Property property = new Property() {
            @Override
            protected void setDefaultValueFromString(String value) {
            }

            @Override
            public PropertyValue createPropertyValue(String value) {
                return null;
            }
        };
        assertNull(property.getApplicationId());
    }
}
