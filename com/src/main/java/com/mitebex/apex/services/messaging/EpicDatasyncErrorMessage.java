/*
 * Carries one error text on the message bus as a MessageBusMessage, with a long id read and
 * written through the interface's getter and setter.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.foundation.component.communication.MessageBusMessage;

/**
 * Reports a failed run of the Epic data synchronization on the message bus.
 */
public class EpicDatasyncErrorMessage implements MessageBusMessage {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 until setId is called, and cannot be final because the interface requires a setter.
     */
    private long id;

    private final String errorMessage;

    public EpicDatasyncErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public EpicDatasyncErrorMessage(Throwable error) {
        // Keeps only the Throwable's toString text, which is its class name and message, not the
        // stack trace; a null Throwable gives a null error message.
        this(error == null ? null : error.toString());
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
