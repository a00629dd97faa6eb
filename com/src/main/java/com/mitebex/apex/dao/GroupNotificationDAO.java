/*
 * Declares loading and saving of GroupNotification records, queries for active ones by Person or
 * by Group, and counts of their child notifications.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.time.Group;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.GroupNotificationDAOImpl}.
 */
public interface GroupNotificationDAO {

    GroupNotification getNotification(long id);
    void saveOrUpdateNotification(GroupNotification notification);
    Collection<GroupNotification> getActiveRelatedGroupNotifications(Person person);
    List<GroupNotification> getActiveNotifications(Group group);
    /**
     * Both child counts take the parent GroupNotification and one child Notification, and each
     * returns an int.
     */
    int unattemptedChildCount(GroupNotification groupNotification, Notification childEvent);
    int nonFailedChildCount(GroupNotification groupNotification, Notification childEvent);
    /**
     * This Person overload adds startIndex and maxReturnedNotifications, so it returns one window
     * of results instead of the whole list.
     */
    List<GroupNotification> getActiveNotifications(Person person, int startIndex, int maxReturnedNotifications);
}
