/*
 * Manages contact sessions. They are saved, read and deleted by id, listed per node or by
 * expiration date, and counted per organization or by session type.
 * checkAndSaveUniquePersonContactSession combines a uniqueness check for the session's person with
 * the save and reports the result as a boolean.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.QuotaUsage;
import com.mitebex.apex.model.notifications.SessionType;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ContactSessionDAOImpl}.
 */
public interface ContactSessionDAO {

    boolean isSessionValid(Person person);
    void deleteSession(long sessionId);
    void saveOrUpdateSession(ContactSession session);
    ContactSession getContactSession(long sessionId);
    boolean checkAndSaveUniquePersonContactSession(ContactSession session);
    List<ContactSession> retrieveAllContactSessions(long nodeId);
    List<ContactSession> retrieveExpiredContactSessions(Date expirationDate);
    /**
     * Returns a Long-to-Long map of session counts grouped by organization.
     */
    Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType);
    Long getCountOfSessions(long orgID);
    int getNumberOfLiveNotification(long personID);
    /**
     * SIP usage comes back as a list of QuotaUsage, while PSTN usage is a single long.
     */
    List<QuotaUsage> getSipLineUsage();
    long getPstnLineUsage();
}
