/*
 * Declares a single post method that hands a MessageBusMessage to the bus and returns nothing.
 */
package com.mitebex.foundation.component.communication;

/** Carries messages between the components. */
public interface MessageBus
{
    void post(MessageBusMessage message);
}
