/*
 * Serializable message with a long id that can be both read and set, so the id can be assigned
 * after the message is created.
 */
package com.mitebex.foundation.component.communication;

import java.io.Serializable;

/** A message that is posted on the message bus; the bus gives it its id. */
public interface MessageBusMessage extends Serializable
{
    long getId();

    void setId(long id);
}
