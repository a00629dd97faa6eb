package com.quabelor.reb.client.event;

/**
 * An attribute of an event that a list of events can be filtered or sorted by.
 */
public interface EventAttribute {

    /**
     * @return the name of the attribute's field in the event store.
     */
    String getFieldName();
}
