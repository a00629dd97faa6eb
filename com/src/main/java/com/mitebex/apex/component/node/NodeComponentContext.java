/*
 * Gives a component read access to its model, plus two bus operations: declaring the message types
 * it posts and posting messages.
 */
package com.mitebex.apex.component.node;

import com.mitebex.apex.model.NodeComponentModel;
import com.mitebex.foundation.component.communication.MessageBusMessage;

/**
 * What a node component runs in: its model, and the bus it posts its messages on.
 * The node that runs the components hands it in.
 */
public interface NodeComponentContext
{
    NodeComponentModel getNodeComponentModel();

    /** Declares that this component posts messages of the given type. */
    void publish(Class<? extends MessageBusMessage> messageType);

    void post(MessageBusMessage message);
}
