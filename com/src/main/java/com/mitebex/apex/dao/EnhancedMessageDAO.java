/*
 * Stores enhanced messages and their recipients, responses and monitors. The message and each
 * child type have an attach method that returns an instance and a persist method that returns
 * nothing. Messages are found by id, by name within an organization, by organization, domain or
 * scenario, or as a launcher's active messages. The person-date-event-incident lookup takes a
 * start and end date, a Long event id that may be null, and an incident id string.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import java.util.Date;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.EnhancedMessageDAOImpl}.
 */
public interface EnhancedMessageDAO {

    EnhancedMessage attachEnhancedMessage(EnhancedMessage p_emsg);
    void deleteEnhancedMessage(EnhancedMessage p_emsg);
    List<EnhancedMessage> getAllEnhancedMessages();
    List<EnhancedMessage> getEnhancedMessagesByOrganization(Organization p_org);
    List<EnhancedMessage> getEnhancedMessagesByMessageDomain(MessageDomain p_msgDomain);
    List<EnhancedMessage> findEnhancedMessagesByScenario(Scenario p_scen);
    List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(Person p_person);
    EnhancedMessage getEnhancedMessageById(long p_id);
    EnhancedMessage getEnhancedMessageByName(Organization p_org, String p_name);
    /**
     * p_eventId is a Long object, so it may be null, unlike the primitive ids elsewhere here.
     */
    List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(Person p_person, Date p_start, Date p_end, Long p_eventId, String p_incidentID);
    /**
     * Predicates are looked up by their own id, not through a message.
     */
    EnhancedMessagePredicate getEnhancedMessagePredicateById(long p_id);
    void persistEnhancedMessage(EnhancedMessage message);
    EnhancedMessageRecipient attachEnhancedMessageRecipient(EnhancedMessageRecipient p_emsgRecip);
    EnhancedMessageResponse attachEnhancedMessageResponse(EnhancedMessageResponse response);
    EnhancedMessageMonitor attachEnhancedMessageMonitor(EnhancedMessageMonitor monitor);
    void persistEnhancedMessageRecipient(EnhancedMessageRecipient emsgRecip);
    void persistEnhancedMessageResponse(EnhancedMessageResponse response);
    void persistEnhancedMessageMonitor(EnhancedMessageMonitor monitor);
    /**
     * Takes the Recipient entity and returns nothing.
     */
    void orphanRecipientEnhancedMessages(Recipient p_recipient);
    /**
     * Returns the audit events for responses to one message, keyed by the message's long id.
     */
    List<AlarmPointAuditEvent> getResponseAuditEvents(long p_messageId);
}
