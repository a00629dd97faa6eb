/*
 * Declares RecipientNotification loads and queries that tie recipients to a SourceNotification:
 * linked, delivered, delinked and related recipient names, checks for a response and for a
 * relation, and counts of active child notifications.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import java.util.Collection;
import java.util.List;

/**
 * Data access for recipient notifications.
 */
public interface RecipientNotificationDAO {

    RecipientNotification getNotification(long id);
    /**
     * subscriptions is a raw Collection, so the compiler does not check its element type.
     */
    Collection<RecipientNotification> getSubscribedNotifications(Collection subscriptions);
    boolean isRecipientRelated(String argument, long sourceNotificationId, Recipient recipient);
    /**
     * These four queries return recipient names as a List<String> for one SourceNotification.
     */
    List<String> getLinkedRecipients(SourceNotification sourceNotification);
    List<String> getDeliveredRecipients(SourceNotification sourceNotification);
    List<String> getDelinkedRecipients(SourceNotification sourceNotification);
    boolean hasRecipientResponded(long sourceNotificationId, String target);
    List<String> getRelatedRecipients(SourceNotification sourceNotification);
    /**
     * Takes both a notification and its parent notification, and returns an int.
     */
    int countActiveChildrenNotifications(Notification notification, Notification parentNotification);
    List<RecipientNotification> retrieveRelatedNotifications(Recipient recipient);
    /**
     * Returns only ids, as a List<Long>.
     */
    List<Long> getNotificationIdsByRecipient(Recipient recipient);
}
