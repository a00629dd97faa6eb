package com.mitebex.apex.component.communication;

import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.foundation.component.communication.MessageBus;
import com.mitebex.foundation.component.communication.MessageBusMessage;

/**
 * The message bus of the server: a posted message is stored as an unposted message, for the
 * node components to pick up.
 */
public class PersistentMessageBus implements MessageBus
{
    private MessageDAO messageDAO;

    public void setMessageDAO(MessageDAO messageDAO)
    {
        this.messageDAO = messageDAO;
    }

    public void post(MessageBusMessage message)
    {
        messageDAO.injectMessage(message);
    }
}
