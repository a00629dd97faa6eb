/*
 * Declares ContactSession operations: a validity check per Person, save, and delete by id, by
 * person or by expiry time. It creates a session from a node id and a LiveNotification, fills one
 * in with person and node ids, counts sessions, and checks an organization's capacity for a
 * MessageProtocol.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.ContactSession;
import com.mitebex.apex.model.notifications.SessionType;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.services.OrgCapacity;

import java.util.Date;
import java.util.Map;

public interface ContactSessionService {

    boolean isSessionValid(Person person);

    void saveOrUpdateSession(ContactSession session);

    void deleteSessionById(long id);

    boolean isContactSession(long sessionId);

    ContactSession getContactSession(long sessionId);

    void deleteAllContactSessions(long personId);

    ContactSession createContactSession(long nodeId, LiveNotification liveNotification);

    ContactSession populateContactSession(ContactSession session, long personId, long nodeId);

    void deleteExpiredContactSessions(Date expirationTime);

    /**
     * Adds a clean flag to the form that takes only the expiration time.
     */
    void deleteExpiredContactSessions(Date expirationTime, boolean clean);

    /**
     * Counts per organization come back as a map keyed by Long for a SessionType, while the total
     * below takes the session type as a plain long and returns a boxed Long.
     */
    Map<Long, Long> getCountOfSessionsByOrg(SessionType sessionType);

    Long getCountOfSessions(long sessionType);

    /**
     * Returns an OrgCapacity; the boolean chooses whether the outbound session quota is part of
     * the check.
     */
    OrgCapacity checkForAvailableCapacity(MessageProtocol protocol, long orgId, boolean checkOutboundSessionQuota);
}

