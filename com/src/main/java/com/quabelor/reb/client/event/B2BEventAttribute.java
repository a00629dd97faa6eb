/*
 * Maps each B2B event attribute to the event property name used when filtering or sorting;
 * getFieldName returns it, e.g. STATUS gives "status".
 */
package com.quabelor.reb.client.event;

/**
 * The attributes of a B2B event, named by the event's persistent property.
 */
public enum B2BEventAttribute implements EventAttribute {

    EVENT_ID("id"),
    STATUS("status"),
    DOMAIN_NAME("domainName"),
    CREATION_DATE("creationDate"),
    SENDER("sender"),
    MESSAGE_PANEL_NAME("messagePanelName");

    private final String fieldName;

    private B2BEventAttribute(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String getFieldName() {
        return fieldName;
    }
}
