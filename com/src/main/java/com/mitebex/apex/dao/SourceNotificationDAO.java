/*
 * Loads and saves source notifications and finds the ids of the notifications derived from them,
 * keyed by recipient, subscription or event.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import java.util.List;

/**
 * Data access for source notifications.
 */
public interface SourceNotificationDAO {

    SourceNotification getNotification(long id);
    void saveOrUpdateNotification(SourceNotification notification);
    /**
     * One overload takes recipient strings and the other a Recipient. Both return notification
     * ids, not entities.
     */
    List<Long> getRelatedRecipientNotificationIds(long sourceNotificationId, List<String> recipients);
    List<Long> getRecipientNotificationIds(long sourceNotificationId, Recipient recipient);
    List<SourceNotification> getSourceNotificationBySubscriptionId(long subscriptionId);
    List<Long> getSourceNotificationIdsByEventId(long eventId);
}
