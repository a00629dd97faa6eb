/*
 * Loads and saves team notifications, counts their child notifications, and lists the
 * notifications tied to a team.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import java.util.List;

/**
 * Data access for team notifications.
 */
public interface TeamNotificationDAO {

    TeamNotification getNotification(long id);
    void saveOrUpdateNotification(TeamNotification notification);
    /**
     * Both counts take the team notification and a notification to measure its children against,
     * and return an int.
     */
    int unAttemptedChildCount(TeamNotification teamNotif, Notification recipNotAll);
    int nonFailedChildCount(TeamNotification teamNotif, Notification recipNotAll);
    List<TeamNotification> retrieveRelatedNotifications(Team team);
}
