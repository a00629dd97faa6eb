/*
 * Keeps the choices offered for simple responses, per phone number, event and notification, and
 * clears expired ones by date.
 */
package com.mitebex.apex.dao;

import java.util.Date;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.SimpleResponseDAOImpl}.
 */
public interface SimpleResponseDAO {

    void clearExpiredResponseChoices(Date purgeDate);
    /**
     * Takes the responses given so far and returns the choices that follow them for that number,
     * event and notification.
     */
    List<String> getNextResponseChoicesForNumber(String phoneNumber, long eventId, long notificationId, List<String> currentResponses);
    void updateResponseChoices(List<String> responseChoices, String phoneNumber, long notificationId, long eventId, List<String> responses);
    List<String> getResponseChoicesForNotification(long notificationId);
    String getResponseForSimpleResponseChoice(Integer choice, long notificationId);
    /**
     * Maps a response text and its choice number back to a notification id, which is returned as a
     * primitive long.
     */
    long getNotificationIdForResponse(String response, Integer choice);
}
