/*
 * Links a recipient id to a message panel id; the panel id is fixed by the constructor, while the
 * recipient id can be changed later.
 */
package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithUuid;

/**
 * A recipient preselected on a message panel.
 */
public class MessagePanelRecipient extends AbstractModelWithUuid {

    private long messagePanelId;
    private long recipientId;

    public MessagePanelRecipient(long messagePanelId, long recipientId) {
        this.messagePanelId = messagePanelId;
        this.recipientId = recipientId;
    }

    public long getMessagePanelId() {
        return messagePanelId;
    }

    public long getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(long recipientId) {
        this.recipientId = recipientId;
    }

    /**
     * Leaves both ids at 0; being private, it cannot be called from other classes.
     */
    @SuppressWarnings("unused")
    private MessagePanelRecipient() {
    }
}
