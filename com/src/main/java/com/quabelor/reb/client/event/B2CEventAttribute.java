/*
 * Declares an event attribute enum with no constants, so no instance exists and its constructor
 * and getFieldName never run.
 */
package com.quabelor.reb.client.event;

/**
 * The attributes of a B2C event.
 */
public enum B2CEventAttribute implements EventAttribute {
    ;

    private final String fieldName;

    private B2CEventAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }
}
