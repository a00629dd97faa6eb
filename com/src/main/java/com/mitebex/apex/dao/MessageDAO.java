/*
 * Declares storage of MessageBusMessage records in posted and unposted states, retrieval and
 * counts per bus endpoint, and moves of messages between endpoints.
 */
package com.mitebex.apex.dao;

import com.mitebex.foundation.component.communication.MessageBusMessage;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.MessageDAOImpl}.
 */
public interface MessageDAO {

    void savePostedMessage(MessageBusMessage message);
    void saveUnpostedMessage(MessageBusMessage message);
    void injectMessage(MessageBusMessage message);
    void delete(long id);
    void delete(Set<Long> messageIds);
    /**
     * messagesEndingWithThisProcID is a boxed Long, so it admits null.
     */
    void reposessMessages(long endpointId, Long messagesEndingWithThisProcID);
    /**
     * maxNumToRetrieve caps how many unposted messages come back.
     */
    List<MessageBusMessage> getUnpostedMessagesByBusId(long processUUID, int maxNumToRetrieve);
    int getUnpostedMessageCount(long endpointId);
    void adoptOrphanedMessages(long endpointId);
    void unpostMessages(long endpointId);
    void deleteAllMessages();
    MessageBusMessage getMessage(long messageId);
    /**
     * Returns a java.util.Date and takes no arguments.
     */
    Date getLatestExpectActiveTime();
}
