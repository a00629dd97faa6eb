/*
 * Declares persistence for LiveNotification records: single and bulk loads by id, lookups per
 * person and per Event, a mapping between tokens and notification ids, and scans of expired or
 * queryable notifications driven by time windows in milliseconds.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.live.LiveNotificationState;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.LiveNotificationDAOImpl}.
 */
public interface LiveNotificationDAO {

    LiveNotification getNotification(long liveNotificationId);
    void saveOrUpdateNotification(LiveNotification ln);
    List<LiveNotification> getAllNotificationsForPerson(Person p);
    /**
     * Both bulk loads take the same id list; the ForReadOnly variant is declared separately from
     * the plain one.
     */
    List<LiveNotification> getAllLiveNotifications(List<Long> ids);
    List<LiveNotification> getAllLiveNotificationsForReadOnly(List<Long> ids);
    void updateLiveNotification(LiveNotification liveNotification);
    /**
     * The states list restricts which LiveNotificationState values qualify, and both time
     * arguments are long milliseconds.
     */
    List<LiveNotification> queryExpiredNotifications(List<LiveNotificationState> states, long queryTimeoutMillis, long notificationRetentionMillis);
    /**
     * Returns a boxed Long for a token, while saveTokenizedLiveNotification stores a whole batch
     * of TokenizedLiveNotification entries at once.
     */
    Long getLiveNotificationId(String token);
    void saveTokenizedLiveNotification(List<TokenizedLiveNotification> tokenizedLiveNotification);
    List<LiveNotification> getLiveNotifications(Event event, LiveNotificationState state);
    /**
     * queryMax caps the number of results, and bufferAgeMillis is a long in milliseconds.
     */
    List<LiveNotification> findQueryableNotifications(MessageProtocol protocol, long bufferAgeMillis, int queryMax);
}
