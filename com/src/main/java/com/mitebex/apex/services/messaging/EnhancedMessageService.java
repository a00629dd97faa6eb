/*
 * Declares enhanced-message operations: creating a message, attaching and persisting messages,
 * recipients, responses and monitors, launching and halting, queries by person, dates, event,
 * incident, ids, scenario or name, and fill, delivery and response tallies. Attach methods take an
 * instance and return one of the same type, and persist methods return nothing.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.notifications.NotificationResponse;
import com.mitebex.apex.model.notifications.RecipientNotification;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface EnhancedMessageService {

    EnhancedMessage createEnhancedMessage();

    /**
     * Unlike the no-argument form, this one takes the Scenario and the launching Person.
     */
    EnhancedMessage createEnhancedMessage(Scenario scenario, Person launcher);

    EnhancedMessage attachEnhancedMessage(EnhancedMessage message);

    void persistEnhancedMessage(EnhancedMessage message);

    void deleteEnhancedMessage(EnhancedMessage message);

    EnhancedMessagePredicate getEnhancedMessagePredicateById(long predicateId);

    /**
     * Both launch forms return a long. The wider one adds a launch VoiceMessage, a skip-voice flag
     * and a boxed Long conference id, which may be null.
     */
    long launch(EnhancedMessage message);

    long launch(EnhancedMessage message, VoiceMessage launchVoice, boolean skipVoice, Long conferenceId);

    EnhancedMessageRecipient attachEnhancedMessageRecipient(EnhancedMessageRecipient recipient);

    void persistEnhancedMessageRecipient(EnhancedMessageRecipient recipient);

    EnhancedMessageResponse attachEnhancedMessageResponse(EnhancedMessageResponse response);

    void persistEnhancedMessageResponse(EnhancedMessageResponse response);

    /**
     * The start and end Dates, the boxed Long eventId and the String incidentId are all reference
     * types, so any of them can be passed as null.
     */
    List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(Person person, Date startDate, Date endDate, Long eventId, String incidentId);

    List<EnhancedMessage> getEnhancedMessagesByIds(Collection<String> ids);

    List<EnhancedMessage> getEnhancedMessagesByScenario(Scenario scenario);

    List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(Person launcher);

    EnhancedMessage getEnhancedMessageByName(Organization organization, String name);

    EnhancedMessageMonitor attachEnhancedMessageMonitor(EnhancedMessageMonitor enhancedMessageMonitor);

    EnhancedMessage getEnhancedMessage(long enhancedMessageId);

    EnhancedMessage getEnhancedMessageByEvent(long eventId);

    void persistEnhancedMessageMonitor(EnhancedMessageMonitor enhancedMessageMonitor);

    /**
     * Group fill counts map a String key to a list of Strings, while the response tally maps a
     * String key to a list of Recipients.
     */
    Map<String, List<String>> getGroupFillCounts(EnhancedMessage message);

    int getMiscFillCount(EnhancedMessage message);

    Map<String, List<Recipient>> getResponseTallyMap(EnhancedMessage message);

    /**
     * Takes the candidate response strings as a Collection and returns a single
     * NotificationResponse.
     */
    NotificationResponse getFirstValidResponse(RecipientNotification recipientNotification, Collection<String> validResponses);

    int getMiscDeliveredCount(EnhancedMessage message);

    /**
     * The per-recipient counts take one EnhancedMessageRecipient, while the Misc counts above take
     * the whole message; all of them return an int.
     */
    int getRecipientFillCount(EnhancedMessageRecipient recipient);

    int getRecipientDeliveredCount(EnhancedMessageRecipient recipient);

    /**
     * Both halt forms return a boolean; the second adds the DeviceType named notificationDevice.
     */
    boolean haltEnhancedMessage(long enhancedMessageId, Person halter);

    boolean haltEnhancedMessage(long enhancedMessageId, Person halter, DeviceType notificationDevice);
}

