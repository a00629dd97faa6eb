/*
 * Declares Conference lookups by bridge number, event id, conference id or initiator, and
 * participant queries that return PhoneCallAuditEvent lists by conference or event. It also ends a
 * bridge, creates a hosted bridge for an event and saves a conference.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.model.messaging.Conference;

import java.util.Date;
import java.util.List;

public interface ConferenceService {

    Conference findByBridgeNumber(String bridgeNo);

    Conference findByEventId(long eventId);

    Conference findByConferenceId(long conferenceId);

    List<Conference> findByInitiator(long initiatorId);

    String getInitiatingScenarioName(long conferenceId);

    List<PhoneCallAuditEvent> getParticipantsByConferenceId(long conferenceId);

    List<PhoneCallAuditEvent> getParticipantsByEventId(long eventId);

    Date getParticipantEndTime(long participantId);

    void endBridge(String bridgeNumber);

    Conference createHostedConferenceBridge(long eventId);

    /**
     * Returns a boxed Long, so the company id can come back null.
     */
    Long getCompanyIdByConferenceId(long conferenceId);

    void save(Conference conference);
}

