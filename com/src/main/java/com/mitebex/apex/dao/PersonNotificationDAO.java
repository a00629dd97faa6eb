/*
 * Declares loading, saving and active-notification queries for PersonNotification records, plus a
 * delink check by id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.PersonNotificationDAOImpl}.
 */
public interface PersonNotificationDAO {

    PersonNotification getNotification(long id);
    void saveOrUpdateNotification(PersonNotification notif);
    /**
     * Returns only ids, in the order named by the given ResponseOrder.
     */
    List<Long> getActiveNotificationIds(long personId, ResponseOrder responseOrder);
    List<PersonNotification> getActiveNotifications(Person person);
    boolean isDelinked(long personNotificationId);
}
