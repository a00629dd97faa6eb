/*
 * Persisted wrapper of a message bus message that keeps its id, its runtime class name and whether
 * it has been posted.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.foundation.component.communication.MessageBusMessage;

/**
 * The stored form of a message bus message: the message itself, its class name and whether it has
 * been posted to the bus.
 */
public class MessageWrapper {

    private long id;
    private MessageBusMessage message;
    private String messageType;
    private boolean posted;

    /** For Hibernate. */
    protected MessageWrapper() {
    }

    /**
     * message must not be null, since its id is read at once. The wrapper's id is copied from the
     * message rather than generated.
     */
    public MessageWrapper(MessageBusMessage message, boolean posted) {
        this.id = message.getId();
        this.message = message;
        // Stores the runtime class name, so a subclass is recorded under its own name.
        this.messageType = message.getClass().getName();
        this.posted = posted;
    }

    public long getId() {
        return id;
    }

    public MessageBusMessage getMessage() {
        return message;
    }
}
