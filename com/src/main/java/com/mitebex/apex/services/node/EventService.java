/*
 * Declares Event operations: fetching by id, finding the event id and owner, and creating an Event
 * from company, panel, domain, presentation and property values. It also attaches, persists and
 * saves events, and sends delete requests for an event or an incident.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.model.event.Event;

import java.util.Map;

public interface EventService {

    Event getEvent(long eventId);

    long getEventIdByPersonNotificationId(long personNotificationId);

    /**
     * Returns a boxed Long, so a missing owner can come back null; NotificationService declares
     * the same signature.
     */
    Long getEventOwner(long eventId);

    Event addEvent(long companyId, String companyName, String applicationName, String messagePanelName,
                   String senderTargetName, String domainName, long messagePanelId, long presentationId,
                   Map<String, String> eventProperties, boolean hasConferenceId, Long conferenceId);

    Event attachEvent(Event event);

    void persistEvent(Event event);

    void persistNow(Event event);

    void saveOrUpdateEvent(Event event);

    void sendDeleteEvent(long eventId, String originName, String reason);

    void sendDeleteIncident(String incidentId);
}
