/*
 * Queues outbound messages. enqueue adds one message. dequeue takes a company id, an owner,
 * candidate message ids and a max, and returns ids as strings. The time-based calls update old
 * rows or delete them, and the delete hands back the deleted messages.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.apia.OutboundMessage;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.APIAOutboundQueueDAOImpl}.
 */
public interface APIAOutboundQueueDAO {

    void enqueue(OutboundMessage om);
    List<String> dequeue(long companyId, String owner, String[] messageIds, int max);
    void updateOldMessage(long time);
    List<OutboundMessage> deleteOldMessage(long time);
}
