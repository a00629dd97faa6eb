/*
 * Declares storage and cleanup of NotificationEvent records: save, deletion by id, by object, by
 * targeted notification, by event or by Recipient, polling of pending events per Node, and
 * handling of escalated events.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;
import java.util.Date;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.NotificationEventDAOImpl}.
 */
public interface NotificationEventDAO {

    void saveOrUpdateNotificationEvent(NotificationEvent event);
    void deleteNotificationEvent(long eventId);
    void deleteNotificationEvent(NotificationEvent event);
    /**
     * maxResults caps the batch returned for one Node.
     */
    List<NotificationEvent> getPendingNotificationEvents(Node node, int maxResults);
    /**
     * Takes the current time from the caller as a Date and returns an int.
     */
    int deleteExpiredNotificationEvents(Date now);
    void deleteAllNotificationEvents(long targetedNtfnId);
    void deleteAllNotificationEventsForEvent(long eventId);
    void deleteAllNotificationEventsForRecipient(Recipient recipient);
    NotificationEvent getNotificationEvent(long id);
    /**
     * Returns only ids, as a List<Long>, for one targeted notification.
     */
    List<Long> getAllNotificationEvents(long targetedNtfnId);
    TeamEscalationResult processEscalatedEventNow(long eventId);
    boolean removeEscalatedEvent(long eventId);
}
