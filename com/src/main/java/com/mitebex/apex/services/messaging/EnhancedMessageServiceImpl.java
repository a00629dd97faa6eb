/*
 * Builds enhanced messages from scenarios, launches them as events, and reports on how recipients
 * responded. createEnhancedMessage copies a scenario's settings, recipients, responses and
 * selected predicates into a new message. launch turns a message into an attached event, can copy
 * the scenario's voice recording into a new resource for that launch, persists both objects, and
 * then injects the resulting messages. The count and tally methods read response audit events
 * first. They fall back to walking the notification tree when that data is invalid or, for fill
 * counts, when a token is empty. Every collaborator arrives through a setter and must be set
 * before the methods that use it run.
 */
package com.mitebex.apex.services.messaging;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.messages.ResponseMessage;
import com.mitebex.apex.component.broker.resource.ResourceIdentifier;
import com.mitebex.apex.component.communication.messages.SynchResourceMessage;
import com.mitebex.apex.component.communication.messages.SynchResourceMessageItem;
import com.mitebex.apex.dao.EnhancedMessageDAO;
import com.mitebex.apex.dao.MessageDAO;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.event.EventImpl;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.messaging.Conference;
import com.mitebex.apex.model.messaging.ConferenceBridgeType;
import com.mitebex.apex.model.messaging.EnhancedMessage;
import com.mitebex.apex.model.messaging.EnhancedMessageImpl;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitor;
import com.mitebex.apex.model.messaging.EnhancedMessageMonitorImpl;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicate;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateImpl;
import com.mitebex.apex.model.messaging.EnhancedMessagePredicateValue;
import com.mitebex.apex.model.messaging.EnhancedMessageRecipient;
import com.mitebex.apex.model.messaging.EnhancedMessageResponse;
import com.mitebex.apex.model.messaging.EnhancedMessageResponseImpl;
import com.mitebex.apex.model.messaging.MessageDomain;
import com.mitebex.apex.model.messaging.Scenario;
import com.mitebex.apex.model.messaging.ScenarioPredicate;
import com.mitebex.apex.model.messaging.ScenarioRecipient;
import com.mitebex.apex.model.messaging.ScenarioResponse;
import com.mitebex.apex.model.messaging.ScenarioResponseImpl;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.messaging.VoiceMessageDependencyType;
import com.mitebex.apex.model.messaging.VoiceMessageImpl;
import com.mitebex.apex.model.notifications.DeliveryStatus;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.NotificationResponse;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceItemImpl;
import com.mitebex.apex.model.resource.ResourceItemType;
import com.mitebex.apex.model.resource.ResourceSet;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.model.resource.ResourceValue;
import com.mitebex.apex.model.resource.ResourceValueImpl;
import com.mitebex.apex.services.ResourceServiceImpl;
import com.mitebex.apex.services.node.ConferenceService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.PersonService;
import com.mitebex.foundation.type.Priority;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Implementation bean for interface methods defined in EnhancedMessageService.
 */
public class EnhancedMessageServiceImpl implements EnhancedMessageService {
    private EventService eventService;

    private NotificationService notificationService;

    private EnhancedMessageDAO enhancedMessageDAO;

    private MessageDAO messageDAO;

    private MessageDomainService messageDomainService;

    private VoiceMessageService voiceMessageService;

    private ResourceService resourceService;

    private ConferenceService conferenceService;

    private PersonService personService;

    // Encoded string table, decoded when the class is loaded.
    private static final String[] STRINGS;

    static {
        // Each entry is looked up elsewhere by its index into STRINGS, so inserting, removing or
        // reordering entries changes which text every use receives.
        final String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        // The decoded array keeps the same length and order as the encoded one, so each STRINGS
        // index maps to the encoded entry at that position.
        STRINGS = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            STRINGS[index] = decode(encoded[index]);
        }
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, so the key sequence
     * repeats every five characters. Running the same transform twice gives back the input. The
     * result is interned, so equal decoded texts share one String instance.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Sets nothing: every collaborator field stays null until its setter is called, and any method
     * that reaches an unset collaborator fails with a NullPointerException.
     */
    public EnhancedMessageServiceImpl() {
    }

    @Override
    public EnhancedMessage createEnhancedMessage() {
        // Returns a new message that has not been attached or persisted. Callers fill it in or
        // pass it to the scenario-based overload.
        return new EnhancedMessageImpl();
    }

    @Override
    public EnhancedMessage createEnhancedMessage(final Scenario scenario, final Person launcher) {

        // The domain is read once here and reused below for the incident id, the message domain
        // and the number request.
        final EnhancedMessage message = createEnhancedMessage();
        final MessageDomain messageDomain = scenario.getMessageDomain();

        message.setLauncher(launcher);
        // The incident id joins the message domain name, the event domain id and a number from the
        // message domain service. Each call makes a fresh request for a number, and launch calls
        // this method again when it copies a persisted message.
        message.setIncidentId(scenario.getMessageDomain().getName()
                + "" + messageDomain.getEventDomain().getId() + ""
                + getMessageDomainService().nextMessageNumber(messageDomain));
        message.setAdditionalFillCount(scenario.getAdditionalFillCount());
        message.setDescription(scenario.getDescription());
        message.setDuration(scenario.getDuration());
        message.setDurationDisplay(scenario.getDurationDisplay());
        message.setMessage(scenario.getMessage());
        message.setMessageDomain(messageDomain);
        message.setName(scenario.getName());
        message.setNotifyInitiation(scenario.isNotifyInitiation());
        message.setNotifyConclusion(scenario.isNotifyConclusion());
        message.setOrganization(scenario.getOrganization());
        message.setOverrideDeviceHandling(scenario.isOverrideDeviceHandling());
        message.setEscalationOverride(scenario.getEscalationOverride());
        message.setRequireAuthentication(scenario.isRequireAuthentication());
        message.setVoiceMailOptions(scenario.getVoiceMailOptions());
        message.setBypassPhoneIntro(scenario.isBypassPhoneIntro());
        message.setConferenceBridgeType(scenario.getConferenceBridgeType());
        message.setExternalBridgeNumber(scenario.getExternalBridgeNumber());
        message.setExternalConferencePhoneNumber(scenario.getExternalConferencePhoneNumber());
        message.setPauseBeforeBridgeNumber(scenario.getPauseBeforeBridgeNumber());
        message.setDialAfterBridgeNumber(scenario.getDialAfterBridgeNumber());
        message.setPriority(scenario.getPriority());
        message.setScenario(scenario);
        message.setUniqueRecipients(scenario.isUniqueRecipients());
        message.setEscalationOverride(scenario.getEscalationOverride());

        // Both collections are copied into new HashSets, so adding or removing filters or
        // attachments on the message leaves the scenario's own sets unchanged. The elements
        // themselves are shared.
        message.setDeviceFilters(new HashSet<OrgDeviceName>(scenario.getDeviceFilters()));
        message.setAttachments(new HashSet<>(scenario.getAttachments()));

        // Each scenario recipient is added together with its own fill count, which
        // getGroupFillCounts later reports as the goal.
        for (final ScenarioRecipient scenarioRecipient : scenario.getRecipients()) {
            message.addRecipient(scenarioRecipient.getRecipient(),
                    scenarioRecipient.getFillCount());
        }

        // Create conference response options if conference is selected
        if (message.isConferenceBridge()) {
            // For a conference bridge, the scenario's responses are ignored and exactly two fixed
            // responses are added. Phone choice 1 counts toward fill and choice 2 does not. Their
            // names and descriptions come from the string table.
            final ScenarioResponse enterConferenceResponse = new ScenarioResponseImpl();
            enterConferenceResponse.setName(STRINGS[7]);
            enterConferenceResponse.setDescription(STRINGS[8]);
            enterConferenceResponse.setPhoneMenuChoice(1);
            enterConferenceResponse.setAffectsFill(true);

            final ScenarioResponse declineResponse = new ScenarioResponseImpl();
            declineResponse.setName(STRINGS[10]);
            declineResponse.setDescription(STRINGS[9]);
            declineResponse.setPhoneMenuChoice(2);
            declineResponse.setAffectsFill(false);

            message.addResponse(new EnhancedMessageResponseImpl(enterConferenceResponse));
            message.addResponse(new EnhancedMessageResponseImpl(declineResponse));
        } else {
            // Without a bridge, every scenario response is wrapped in a new message response, so
            // later edits to the message do not touch the scenario objects.
            for (final ScenarioResponse response : scenario.getResponses()) {
                message.addResponse(new EnhancedMessageResponseImpl(response));
            }
        }

        // copy the responses into a new map
        message.setResponses((new HashMap<String, EnhancedMessageResponse>(message.getResponses())));

        // The launcher is always the first monitor of a message built from a scenario.
        message.addMonitor(new EnhancedMessageMonitorImpl(message, launcher));

        // Only the scenario's selected predicates become message predicates. makeEvent later
        // copies their actual values into the event commodity.
        for (final ScenarioPredicate scenarioPredicate : scenario.getSelectedScenarioPredicates()) {
            message.addPredicate(new EnhancedMessagePredicateImpl(message, scenarioPredicate));
        }

        return message;
    }

    @Override
    public EnhancedMessage attachEnhancedMessage(final EnhancedMessage message) {
        return getEnhancedMessageDAO().attachEnhancedMessage(message);
    }

    @Override
    public void persistEnhancedMessage(final EnhancedMessage message) {
        getEnhancedMessageDAO().persistEnhancedMessage(message);
    }

    @Override
    public void deleteEnhancedMessage(final EnhancedMessage message) {
        getEnhancedMessageDAO().deleteEnhancedMessage(message);
    }

    @Override
    public EnhancedMessagePredicate getEnhancedMessagePredicateById(final long predicateId) {
        return getEnhancedMessageDAO().getEnhancedMessagePredicateById(predicateId);
    }

    @Override
    public long launch(final EnhancedMessage message) {
        // Default launch: no caller-supplied voice, the scenario's voice is not skipped, and there
        // is no existing conference to join.
        return this.launch(message, null, false, null);
    }

    @Override
    public long launch(final EnhancedMessage message, VoiceMessage launchVoice, boolean skipVoice, Long conferenceId) {
        // An already persisted message is copied and the copy is launched.
        EnhancedMessage launchedMessage = message;

        // A positive id means the message is already persisted. A new message is rebuilt from the
        // same scenario and launcher, which also draws a new incident id. The settings a user may
        // have changed on the stored message are then copied over the scenario defaults. Device
        // filters are copied into a new set, while the attachments collection is assigned as it
        // is.
        if (message.getId() > 0) {
            launchedMessage = createEnhancedMessage(message.getScenario(), message.getLauncher());
            launchedMessage.setPriority(message.getPriority());
            launchedMessage.setDuration(message.getDuration());
            launchedMessage.setDurationDisplay(message.getDurationDisplay());
            launchedMessage.setOverrideDeviceHandling(message.isOverrideDeviceHandling());
            launchedMessage.setRequireAuthentication(message.isRequireAuthentication());
            launchedMessage.setVoiceMailOptions(message.getVoiceMailOptions());
            launchedMessage.setEscalationOverride(message.getEscalationOverride());
            launchedMessage.setNotifyInitiation(message.isNotifyInitiation());
            launchedMessage.setNotifyConclusion(message.isNotifyConclusion());
            launchedMessage.setDeviceFilters(new HashSet<OrgDeviceName>(message.getDeviceFilters()));
            launchedMessage.setAttachments(message.getAttachments());
            launchedMessage.setConferenceBridgeType(message.getConferenceBridgeType());
            launchedMessage.setExternalBridgeNumber(message.getExternalBridgeNumber());
            launchedMessage.setExternalConferencePhoneNumber(message.getExternalConferencePhoneNumber());
            launchedMessage.setPauseBeforeBridgeNumber(message.getPauseBeforeBridgeNumber());
            launchedMessage.setDialAfterBridgeNumber(message.getDialAfterBridgeNumber());
            launchedMessage.setIsTestMode(message.getIsTestMode());

            // Recipients are added to those createEnhancedMessage already took from the scenario,
            // so the copy's recipients are the union of both sources as the collection holds them.
            for (final EnhancedMessageRecipient r : message.getRecipients()) {
                launchedMessage.getRecipients().add(r);
            }
            // Responses are put by name, so a stored response replaces the scenario response of
            // the same name and any extra stored responses are added.
            for (final String key : message.getResponses().keySet()) {
                launchedMessage.getResponses().put(key, message.getResponses().get(key));
            }
        }

        // The event is built and attached first, so its id exists before the message records it
        // and before the voice message uses it as its dependency id.
        Event event = makeEvent(launchedMessage);
        event = getEventService().attachEvent(event);
        launchedMessage.setCreationTime(new Date());
        launchedMessage.setEventId(event.getId());
        SynchResourceMessage injectMessage = null;

        // Voice message
        VoiceMessage voiceMessage = launchedMessage.getScenario().getVoiceMessage();
        // if skipping voice or there is no voice message, then leave it as it
        // is.
        if (!skipVoice && voiceMessage != null) {
            long orgId = launchedMessage.getOrganization().getId();
            ResourceItemDetail originalResourceItemDetail = getResourceService().getResourceItemDetail(voiceMessage);

            if (originalResourceItemDetail != null) {
                // A fresh random UUID becomes both the recording phrase and the description. The
                // base file name is built from it, so this launch's recording gets its own name
                // apart from the scenario's.
                String recordingPhrase = UUID.randomUUID().toString();

                ResourceItemDetail newResourceItemDetail =
                        getResourceService().createResourceItemDetail();
                newResourceItemDetail.setRecordingPhrase(recordingPhrase);
                newResourceItemDetail.setDescription(recordingPhrase);
                newResourceItemDetail.setEventDomain(originalResourceItemDetail.getEventDomain());
                newResourceItemDetail.setBaseFileName(
                        ResourceServiceImpl.buildRecordingFileName(newResourceItemDetail.getRecordingPhrase()));
                newResourceItemDetail.setCacheable(originalResourceItemDetail.isCacheable());
                newResourceItemDetail.setTransient(originalResourceItemDetail.isTransient());
                newResourceItemDetail.setResourceItemType(ResourceItemType.MESSAGE);
                newResourceItemDetail.setOrgId(orgId);

                // Every item of the original detail is cloned. The new item gets a new value
                // holding a copy of the bytes, reuses the original resource set, and starts at
                // version 0 under the new detail. It is saved, and a resource identifier for it is
                // injected as an event message.
                for (final ResourceItem olditem : originalResourceItemDetail.getItems()) {
                    final ResourceSet set = olditem.getResourceSet();
                    final ResourceValue value = new ResourceValueImpl();
                    getResourceService().attachResourceValue(olditem.getValue());
                    // Bytes are copied only when the old value is non-null. Otherwise the new
                    // value is attached without any bytes.
                    if (olditem.getValue().getValue() != null) {
                        value.setValueInBytes(olditem.getValue().getValueInBytes());
                    }
                    final ResourceValue goodValue = getResourceService().attachResourceValue(value);

                    getResourceService().attachResourceSet(set);

                    final ResourceItem newItem = new ResourceItemImpl();
                    newItem.setResourceSet(set);
                    newItem.setDetail(newResourceItemDetail);
                    newItem.setVersion(0L);
                    newItem.setValue(goodValue);
                    // side effect to activate the set
                    newItem.getResourceSet().getType();
                    newItem.getResourceSet().getResourceCategory().getType();

                    getResourceService().saveOrUpdateResourceItem(newItem);
                    final ResourceIdentifier ri = new ResourceIdentifier(newItem);
                    getResourceService().injectEventMessage(ri);
                }
                // The launch voice now points at the copied recording's phrase under this
                // organization, keeping the original's domain and language.
                voiceMessage =
                        new VoiceMessageImpl(newResourceItemDetail.getRecordingPhrase(), orgId,
                                voiceMessage.getDomain(), voiceMessage.getLanguage());
                launchVoice = voiceMessage;
            }  else {
                launchVoice = null;
            }
        }

        // The event is reloaded by id after the resource work. The voice, the enhanced message id,
        // the commodity data, the priority and the conference are then set on the reloaded
        // instance that persistEvent saves.
        event = getEventService().getEvent(event.getId());

        // A voice message, whether copied or supplied, is tied to this event through the EVENT
        // dependency type and the event id. It is attached and set on the event, and one synch
        // item naming its recording file is prepared for injection after the event is persisted.
        if (null != launchVoice) {
            final String eventDependancyStr = VoiceMessageDependencyType.EVENT.toString();
            launchVoice.setDependencyType(eventDependancyStr);
            launchVoice.setDependencyId(launchedMessage.getEventId());
            getVoiceMessageService().attachVoiceMessage(launchVoice);
            event.setVoiceMessage(launchVoice);

            injectMessage = new SynchResourceMessage();
            final SynchResourceMessageItem item = new SynchResourceMessageItem();
            item.setDomain(launchVoice.getDomain());
            String filename = ResourceServiceImpl.buildRecordingFileName(launchVoice.getPhrase());
            // The suffix check upper-cases the file name and compares it with STRINGS[1]. When the
            // suffix is missing, its lower-case form is appended, so a name that already ends with
            // it in any case is left unchanged.
            if (!filename.toUpperCase().endsWith(STRINGS[1])) {
                filename += STRINGS[1].toLowerCase();
            }
            item.setItemIdentifier(filename);
            item.setSetType(ResourceSetType.getVoiceLanguageSetType(launchVoice.getLanguage()));
            injectMessage.addItem(item);
        }

        // Attaching returns the persisted instance, and its id, not the one makeEvent copied, is
        // what the event stores from here on. The three flags recorded next are read from that
        // persisted message.
        final EnhancedMessage persistedMessage = attachEnhancedMessage(launchedMessage);
        event.setEnhancedMessageId(persistedMessage.getId());
        event.getEventCommodity().addData(STRINGS[3], persistedMessage.isConferenceBridge());
        event.getEventCommodity().addData(
                STRINGS[0],
                persistedMessage.isRequireAuthentication());
        event.getEventCommodity().addData(
                STRINGS[4], persistedMessage.getVoiceMailOptions().name());

        // The event priority is taken from the predicate named by STRINGS[2], using the first
        // value its values collection iterates. With no such predicate or no values, the event
        // keeps its existing priority.
        final Predicate priorityPredicate =
                persistedMessage.getPredicateByName(STRINGS[2]);

        if ((priorityPredicate != null) && !(priorityPredicate.getValues().isEmpty())) {

            final Priority temp =
                    Priority.valueOf(priorityPredicate.getValues().iterator().next());
            event.setPriority(temp);
        }

        attachDeviceFilterCommodity(event, persistedMessage);

        // For a hosted bridge, assign the conference before saving the event
        if (persistedMessage.getConferenceBridgeType() == ConferenceBridgeType.QUABELOR_BRIDGE) {
            if (conferenceId == null) {
                getConferenceService().createHostedConferenceBridge(event.getId());
            } else {
                final Conference conf = getConferenceService().findByConferenceId(Long.parseLong(conferenceId.toString()));
                if (conf == null) {
                    getConferenceService().createHostedConferenceBridge(event.getId());
                } else {
                    event.setConference(conf);
                }
            }
        }

        // Order matters here: the event is persisted before the message, and both are persisted
        // before anything is injected. The voice synch message, if any, is injected before the
        // event is handed to the notification service.
        getEventService().persistEvent(event);
        persistEnhancedMessage(persistedMessage);

        if (injectMessage != null) {
            getMessageDAO().injectMessage(injectMessage);
        }
        getNotificationService().injectEventMessage(event);

        return event.getId();
    }

    /**
     * Records the names of the message's device filters as one list under STRINGS[6]. A message
     * with no filters still adds an empty list.
     */
    private void attachDeviceFilterCommodity(final Event event,
            final EnhancedMessage persistedMessage) {
        final List<String> filterNames = new ArrayList<String>();
        for (final OrgDeviceName filter : persistedMessage.getDeviceFilters()) {
            filterNames.add(filter.getName());
        }

        event.getEventCommodity().addData(
                STRINGS[6], filterNames);
    }

    @Override
    public EnhancedMessageRecipient attachEnhancedMessageRecipient(
            final EnhancedMessageRecipient recipient) {
        return getEnhancedMessageDAO().attachEnhancedMessageRecipient(recipient);
    }

    @Override
    public void persistEnhancedMessageRecipient(final EnhancedMessageRecipient recipient) {
        getEnhancedMessageDAO().persistEnhancedMessageRecipient(recipient);
    }

    @Override
    public EnhancedMessageResponse attachEnhancedMessageResponse(
            final EnhancedMessageResponse response) {
        return getEnhancedMessageDAO().attachEnhancedMessageResponse(response);
    }

    @Override
    public void persistEnhancedMessageResponse(final EnhancedMessageResponse response) {
        getEnhancedMessageDAO().persistEnhancedMessageResponse(response);
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<EnhancedMessage> getEnhancedMessagesByPersonDateEventIncident(final Person person,
            final Date startDate, final Date endDate, final Long eventId, final String incidentId) {
        return getEnhancedMessageDAO().getEnhancedMessagesByPersonDateEventIncident(person,
                startDate, endDate, eventId, incidentId);
    }

    @Override
    public List<EnhancedMessage> getEnhancedMessagesByIds(final Collection<String> ids) {
        final List<EnhancedMessage> list = new ArrayList<EnhancedMessage>();

        // Each id is parsed with Long.parseLong, so a non-numeric id throws NumberFormatException.
        // The list holds one entry per id in iteration order, duplicates included.
        for (final String messageId : ids) {
            final EnhancedMessage aMessage = getEnhancedMessage(Long.parseLong(messageId));
            list.add(aMessage);
        }

        return list;
    }

    @Override
    public List<EnhancedMessage> getEnhancedMessagesByScenario(final Scenario scenario) {
        return getEnhancedMessageDAO().findEnhancedMessagesByScenario(scenario);
    }

    @Override
    public List<EnhancedMessage> getActiveEnhancedMessagesByLauncher(final Person launcher) {
        return getEnhancedMessageDAO().getActiveEnhancedMessagesByLauncher(launcher);
    }

    @Override
    public EnhancedMessage getEnhancedMessageByName(final Organization organization,
            final String name) {
        return getEnhancedMessageDAO().getEnhancedMessageByName(organization, name);
    }

    public List<EnhancedMessage> getEnhancedMessagesByOrganization(final Organization organization) {
        return getEnhancedMessageDAO().getEnhancedMessagesByOrganization(organization);
    }

    public EnhancedMessageDAO getEnhancedMessageDAO() {
        return this.enhancedMessageDAO;
    }

    public void setEnhancedMessageDAO(final EnhancedMessageDAO enhancedMessageDAO) {
        this.enhancedMessageDAO = enhancedMessageDAO;
    }

    @Override
    public EnhancedMessageMonitor attachEnhancedMessageMonitor(
            final EnhancedMessageMonitor enhancedMessageMonitor) {
        return getEnhancedMessageDAO().attachEnhancedMessageMonitor(enhancedMessageMonitor);
    }

    @Override
    public EnhancedMessage getEnhancedMessage(final long enhancedMessageId) {
        return getEnhancedMessageDAO().getEnhancedMessageById(enhancedMessageId);
    }

    @Override
    public EnhancedMessage getEnhancedMessageByEvent(final long eventId) {
        // Runs the query text held in STRINGS[11], binding the event id to the parameter named by
        // STRINGS[12]. Only the first result is returned, and null when there are none. A
        // Hibernate current session must be bound for getCurrentSession to succeed.
        final Session session = (Session) sessionFactory.getCurrentSession();
        final Iterator<EnhancedMessage> iter =
                session.createQuery(STRINGS[11])
                .setParameter(STRINGS[12], Long.valueOf(eventId))
                .iterate();

        if (iter.hasNext()) {
            return iter.next();
        } else {
            return null;
        }
    }

    @Override
    public void persistEnhancedMessageMonitor(final EnhancedMessageMonitor enhancedMessageMonitor) {
        getEnhancedMessageDAO().persistEnhancedMessageMonitor(enhancedMessageMonitor);
    }

    @Override
    public Map<String, List<String>> getGroupFillCounts(final EnhancedMessage message) {
        // Keys are recipient display names compared without case, so two recipients whose names
        // differ only by case share one entry and the later one wins. Each value is a two-element
        // list of goal then actual fill, e.g. goal 5 with 3 filling responses gives ["5", "3"].
        final Map<String, List<String>> fillCounts =
            new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);

        for (final EnhancedMessageRecipient recipient : message.getRecipients()) {

            // A recipient whose whichFillDoIAffect is -1 is left out here; getMiscFillCount totals
            // those recipients instead.
            if (-1 != recipient.whichFillDoIAffect()) {
                final String targetName = recipient.getRecipient().getDisplayName();
                final List<String> targetCounts = new ArrayList<String>(2);

                final Integer goalFillCount = recipient.getFillCount();
                final Integer actualFillCount = getRecipientFillCount(recipient);

                targetCounts.add(goalFillCount.toString());
                targetCounts.add(actualFillCount.toString());

                fillCounts.put(targetName, targetCounts);
            }
        }
        return fillCounts;
    }

    @Override
    public int getMiscFillCount(final EnhancedMessage message) {
        // Sums the fill counts of recipients whose whichFillDoIAffect is -1, skipping counts of
        // zero or less. For example, -1 recipients filling 2 and 0, plus a targeted recipient
        // filling 4, give 2. The fill count is computed before the check, so every recipient pays
        // for one lookup.
        int miscFillCount = 0;

        for (final EnhancedMessageRecipient recipient : message.getRecipients()) {
            final int fillCount = getRecipientFillCount(recipient);
            if (-1 != recipient.whichFillDoIAffect() || fillCount <= 0) {
                continue;
            }
            miscFillCount += fillCount;
        }
        return miscFillCount;
    }

    private
    Map<String, List<Recipient>>
        getResponseTallyMapByNotification(final EnhancedMessage message) {


        // Every message response is seeded with an empty list, so responses nobody chose still
        // appear. Keys are ordered by an EnhancedMessageComparator built from the message's
        // responses.
        final Map<String, List<Recipient>> responseTallyMap =
            new TreeMap<String, List<Recipient>>(new EnhancedMessageComparator(message.getResponses()));

        for (final String key : message.getResponses().keySet()) {
            responseTallyMap.put(key, new ArrayList<Recipient>());
        }

        final SourceNotification rootNotification = message.getNotification();

        // Without a root source notification, the seeded map is returned with every list empty.
        if (rootNotification == null) {
            return responseTallyMap;
        }

        // Only direct children that are recipient notifications are walked.
        // addToResponseTallyMapForRecipient then descends through team and group nodes itself.
        for (final Notification notification : rootNotification.getChildren()) {

            if (notification.isRecipientNotification()) {
                addToResponseTallyMapForRecipient(
                    responseTallyMap,
                    (RecipientNotification) notification,
                    message.getResponses().keySet());
            }

        }
        return responseTallyMap;
    }

    @Override
    public
    Map<String, List<Recipient>>
        getResponseTallyMap(final EnhancedMessage message) {

        // Built the same way as the notification-based tally, so both paths return the same keys
        // in the same order.
        final Map<String, List<Recipient>> responseTallyMap =
            new TreeMap<String, List<Recipient>>(new EnhancedMessageComparator(message.getResponses()));

        for (final String key : message.getResponses().keySet()) {
            responseTallyMap.put(key, new ArrayList<Recipient>());
        }

        // The audit path is used unless getResponseAuditEvents throws
        // AlarmPointInvalidDataException. In that case the whole tally is rebuilt from the
        // notification tree, and nothing gathered so far is kept.
        try {
            final Collection<AlarmPointAuditEvent> events =
                getResponseAuditEvents(message.getEventId());
            for (final AlarmPointAuditEvent event : events) {
                final ResponseMessage responseMessage =
                        new ResponseMessage(event.getTokenMessage());

                // Get the response string.
                final String response = responseMessage.getResponse();
                // A response is tallied only when it matches a message response ignoring case. The
                // person is stored under the message's own spelling, so "accept" in the audit data
                // lands under the key "Accept".
                if (StringUtility.containsIgnoreCase(responseTallyMap.keySet(), response)) {

                    final Person person = getPersonService().getPerson(responseMessage.getPersonId());
                    responseTallyMap.get(getRealResponseString(response, responseTallyMap.keySet())).add(person);
                }
            }
            return responseTallyMap;
        } catch (final AlarmPointInvalidDataException apide) {
            return getResponseTallyMapByNotification(message);
        }

    }

    /**
     * Builds the key getResponseAuditEvents uses to keep one audit event per source recipient
     * notification and person.
     */
    private String getResponseId(final long notificationId, final long personId) {
        return Long.toString(notificationId) + "" + Long.toString(personId);
    }

    private void addToResponseTallyMapForRecipient(
        final Map<String, List<Recipient>> responseTallyMap,
        final RecipientNotification recipientNotification,
        final Collection<String> responses) {

        // A device or person node contributes its recipient once, under its earliest valid
        // response, and only when its delivery status is RESPONDED. The list always exists because
        // every valid response is one of the keys seeded into the map.
        if (recipientNotification.isDeviceNotification() || recipientNotification.isPersonNotification()) {
            final NotificationResponse response = getFirstValidResponse(recipientNotification, responses);
                if (response != null) {
                    final List<Recipient> list = responseTallyMap.get(getRealResponseString(response.getResponse(), responses));
                    if (recipientNotification.getDeliveryStatus().compareTo(DeliveryStatus.RESPONDED) == 0) {
                        list.add(recipientNotification.getRecipient());
                    }
                }
            return;
        }

        // Team and group nodes contribute nothing themselves; only their recipient-notification
        // children are visited, recursively. Notifications of any other category are ignored.
        if (recipientNotification.isTeamNotification() || recipientNotification.isGroupNotification()) {
            for (final Notification notification : recipientNotification.getChildren()) {
                if (notification.isRecipientNotification()) {
                    addToResponseTallyMapForRecipient(responseTallyMap, (RecipientNotification) notification, responses);
                }
            }
        }
    }

    /**
     * Case-insensitive membership test. A null response or a null collection gives false instead
     * of an exception.
     */
    private boolean checkResponseIgnoreCase(final String response, final Collection<String> containerResponses) {
        if (response == null || containerResponses == null) {
            return false;
        }
        for (final String r : containerResponses) {
            if (response.equalsIgnoreCase(r)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a response to the spelling used in the collection, e.g. "ack" against {"Ack"} returns
     * "Ack". A null input or no match returns null.
     */
    private String getRealResponseString(final String response, final Collection<String> containerResponses) {
        if (response == null || containerResponses == null) {
            return null;
        }
        for (final String str : containerResponses) {
            if (response.equalsIgnoreCase(str)) {
                return str;
            }
        }
        return null;
    }

    /**
     * Picks the earliest-timed response whose text is valid, ignoring case. A later valid response
     * never replaces the candidate, and an invalid one never becomes it. When times are equal, the
     * response seen first is kept because before is strict. Categories other than device, person
     * and group yield null.
     */
    @Override
    public NotificationResponse getFirstValidResponse(final RecipientNotification recipientNotification, final Collection<String> validResponses) {

        NotificationResponse firstResponse = null;

        if (recipientNotification.isDeviceNotification()) {
            for (final NotificationResponse response : recipientNotification.getNotificationResponses()) {
                if (firstResponse == null || response.getResponseTime().before(firstResponse.getResponseTime())) {
                    if (checkResponseIgnoreCase(response.getResponse(), validResponses)) {
                        firstResponse = response;
                    }
                }
            }

        } else if (recipientNotification.isPersonNotification()) {
            // A person node takes the earliest valid response from its recipient-notification
            // children, found recursively, and then from its own responses. Whichever of these is
            // earliest wins.
            for (final Notification notification : recipientNotification.getChildren()) {
                if (notification.isRecipientNotification()) {
                    final NotificationResponse response = getFirstValidResponse(((RecipientNotification) notification), validResponses);
                    if (response != null) {
                        if (firstResponse == null || response.getResponseTime().before(firstResponse.getResponseTime())) {
                            firstResponse = response;
                        }
                    }
                }
            }

            for (final NotificationResponse response : recipientNotification.getNotificationResponses()) {
                if (firstResponse == null || response.getResponseTime().before(firstResponse.getResponseTime())) {
                    if (checkResponseIgnoreCase(response.getResponse(), validResponses)) {
                        firstResponse = response;
                    }
                }
            }
        }

        // This check is separate from the branches above, so a group node is judged only on its
        // own responses and never on its children's.
        if (recipientNotification.isGroupNotification()) {
            for (final NotificationResponse response : recipientNotification.getNotificationResponses()) {
                if (firstResponse == null || response.getResponseTime().before(firstResponse.getResponseTime())) {
                    if (checkResponseIgnoreCase(response.getResponse(), validResponses)) {
                        firstResponse = response;
                    }
                }
            }
        }
        return firstResponse;
    }

    @Override
    public int getMiscDeliveredCount(final EnhancedMessage message) {

        int miscDeliveredCounter = 0;

        for (final EnhancedMessageRecipient recipient : message.getRecipients()) {
            final Recipient target = recipient.getRecipient();
            final RecipientCategory category = target.getCategory();

            if (category == RecipientCategory.DEVICE || category == RecipientCategory.PERSON) {

                // The missing-notification check sits inside the loop, so the method returns 0
                // when the first device or person recipient is reached and the message has no
                // notification. A message with only other recipient categories never reaches it.
                final SourceNotification sourceNotification = message.getNotification();
                if (sourceNotification == null) {
                    return 0;
                }

                final List notificationIds = getNotificationService().getRecipientNotificationIds(sourceNotification.getId(), target.getTargetName());

                if (notificationIds == null || notificationIds.isEmpty()) {
                    continue;
                }

                // Only the first notification id returned for the target name is used. A recipient
                // counts once when that notification reaches at least one person node, however
                // many it reaches.
                final RecipientNotification rootNotification = getNotificationService().getRecipientNotification((Long) notificationIds.get(0));

                if (rootNotification == null) {
                    continue;
                }

                if (countDeliveredNotifications(rootNotification) > 0) {
                    miscDeliveredCounter++;
                }
            }
            // skip other categories since they can not be one of our misc
            // recipients (group, team, oncall)
        }

        return miscDeliveredCounter;
    }

    /**
     * This uses the notification service instead of querying the audit table.
     */
    private int getRecipientFillCountByNotification(final EnhancedMessageRecipient recipient) {

        // Reads the fill count from the notification tree: the first recipient notification for
        // the target's name under the message's source notification. It returns 0 when the source
        // notification, the ids or that root notification are missing.
        final Recipient target = recipient.getRecipient();
        final SourceNotification srcNotification = recipient.getEnhancedMessage().getNotification();

        if (srcNotification == null) {
            return 0;
        }

        final List notificationIds = getNotificationService().getRecipientNotificationIds(srcNotification.getId(), target.getTargetName());

        if (notificationIds == null || notificationIds.size() == 0) {
            return 0;
        }

        final RecipientNotification rootNotification = getNotificationService().getRecipientNotification((Long) notificationIds.get(0));

        if (rootNotification == null) {
            return 0;
        }

        // Passing false means only responses whose own affectsFill flag is set count toward the
        // fill.
        final int fillCount = countFilledNotifications(rootNotification, recipient.getEnhancedMessage().getResponses(), false);

        return fillCount;
    }

    @Override
    public int getRecipientFillCount(final EnhancedMessageRecipient recipient) {

        Collection<AlarmPointAuditEvent> alarmPoints;

        try {
            // Invalid audit data sends the whole count to the notification records instead.
            alarmPoints = getResponseAuditEvents(recipient.getEnhancedMessage().getEventId());
        } catch (final AlarmPointInvalidDataException apide) {
            return getRecipientFillCountByNotification(recipient);
        }

        // unique key is source recipient id + person id
        final Map<String, AlarmPointAuditEvent> mapOfResponses =
                new HashMap<String, AlarmPointAuditEvent>();

        for (final AlarmPointAuditEvent alarmPointAuditEvent : alarmPoints) {

            if (StringUtility.isEmptyString(alarmPointAuditEvent.getTokenMessage())) {
                // Without a response token, fall back to the notification
                // records
                return getRecipientFillCountByNotification(recipient);
            }

            final ResponseMessage responseTokenMessage =
                    new ResponseMessage(alarmPointAuditEvent.getTokenMessage());

            final Recipient myTarget = recipient.getRecipient();
            // a device is matched by its owner's id
            long personId = myTarget.getId();

            if (myTarget instanceof Device) {
                personId = ((Device) myTarget).getOwner().getId();
            }

            // does this audit event apply to my target?
            if (personId != responseTokenMessage.getSourceRecipientId()) {
                // if not, skip it
                continue;
            }

            // A second reduction keyed by source recipient id and person id keeps each person's
            // latest response for this target. For example, if person 42 replies "Decline" and
            // later "Accept", only "Accept" is kept.
            final String key =
                    Long.toString(responseTokenMessage.getSourceRecipientId()) + '|'
                            + responseTokenMessage.getPersonId();

            if (mapOfResponses.get(key) == null) {
                mapOfResponses.put(key, alarmPointAuditEvent);
            } else { // key already exists in the map.
                final AlarmPointAuditEvent mapPrev = mapOfResponses.get(key);
                // An event replaces the stored one only when it is strictly newer, so on equal
                // timestamps the event seen first stays.
                if (mapPrev.getTimestamp().before(alarmPointAuditEvent.getTimestamp())) {
                    mapOfResponses.put(key, alarmPointAuditEvent);
                }
            }
        }

        int fillCount = 0;
        // Each kept response adds 1 when it names a message response, ignoring case, and that
        // response affects fill. Unknown or non-filling responses add nothing.
        for (final AlarmPointAuditEvent alarmPointAuditEvent : mapOfResponses.values()) {
            final ResponseMessage key = new ResponseMessage(alarmPointAuditEvent.getTokenMessage());

            if (isValidResponse(recipient.getEnhancedMessage(), key.getResponse())
                    && isAffectFill(recipient.getEnhancedMessage(), key.getResponse())) {
                fillCount++;
            }
        }

        return fillCount;
    }

    /**
     * Whether the response is one of the message's responses, ignoring case.
     */
    private boolean isValidResponse(final EnhancedMessage message, final String response) {
        final boolean containsIgnoreCase = StringUtility.containsIgnoreCase(message.getResponses().keySet(), response);

        return containsIgnoreCase;
    }

    /**
     * Whether the message's response matching the given one, ignoring case,
     * affects the fill count.
     */
    private boolean isAffectFill(final EnhancedMessage message, final String response) {
        // When several keys match ignoring case, the first one the map iterates decides whether
        // the response affects fill.
        for (final String responseKey : message.getResponses().keySet()) {
            if (responseKey.equalsIgnoreCase(response)) {
                return message.getResponses().get(responseKey).isAffectsFill();
            }
        }

        return false;
    }

    @Override
    public int getRecipientDeliveredCount(final EnhancedMessageRecipient recipient) {

        // Delivered count for one recipient: the first recipient notification found for its target
        // name, counted by countDeliveredNotifications. Any missing link gives 0.
        final Recipient target = recipient.getRecipient();
        final SourceNotification srcNotification = recipient.getEnhancedMessage().getNotification();

        if (srcNotification == null) {
            return 0;
        }

        final List<Long> notificationIds = getNotificationService().getRecipientNotificationIds(srcNotification.getId(), target.getTargetName());

        if (notificationIds == null || notificationIds.isEmpty()) {
            return 0;
        }

        final RecipientNotification rootNotification = getNotificationService().getRecipientNotification(notificationIds.get(0));

        if (rootNotification == null) {
            return 0;
        }

        final int deliveredCount = countDeliveredNotifications(rootNotification);

        return deliveredCount;
    }

    /**
     * Counts the person nodes reachable from the notification. A person node counts 1 and ends the
     * descent. Other nodes sum their children, skipping LIVE and DEVICE children entirely, and a
     * null child set gives 0. Example: a group with two person children and one device child gives
     * 2. The starting node itself is never skipped, even if it is a device.
     */
    private int countDeliveredNotifications(final Notification notification) {

        if (notification.getCategory() == NotificationCategory.PERSON) {
            return 1;
        }

        final Set<Notification> children = notification.getChildren();
        int added = 0;
        if (children == null) {
            return added;
        }

        for (final Notification child : children) {

            switch (child.getCategory()) {
                case LIVE:
                case DEVICE:
                    break;
                default:
                    added += countDeliveredNotifications(child);
                    break;
            }
        }
        return added;
    }

    /**
     * Counts leaf person and device notifications that hold a filling response. A leaf adds 1 when
     * its earliest valid response matches a message response by name and that response affects
     * fill, or affectsFillParameter is true, and its delivery status is RESPONDED. LIVE nodes add
     * 0, and other nodes sum their children.
     */
    private int countFilledNotifications(
            final Notification notification,
            final Map<String, EnhancedMessageResponse> affectsFillMap,
            final boolean affectsFillParameter) {

        if (notification.getCategory() == NotificationCategory.PERSON || notification.getCategory() == NotificationCategory.DEVICE) {
            // run through the affects fill map to find the one that matches the response
            final NotificationResponse validResponse = getFirstValidResponse(((RecipientNotification) notification), affectsFillMap.keySet());
            // if there isn't one then return 0
            if (validResponse == null) {
                return 0;
            }

            // The message's own spelling of the chosen response is looked up, so the name
            // comparison below matches regardless of how the notification cased it.
            final String realRespStr = getRealResponseString(validResponse.getResponse(), affectsFillMap.keySet());

            // if not affect then return 0
            for (final Map.Entry<String, EnhancedMessageResponse> entry : affectsFillMap.entrySet()) {
                final EnhancedMessageResponse emr = entry.getValue();
                // realRespStr is the message's spelling of the response on the notification
                // Now check whether that response counts toward the fill
                if (emr.getName().equalsIgnoreCase(realRespStr)) {

                    // Also if really counting then make sure the delivery of this is RESPONDED
                    if ((emr.isAffectsFill() || affectsFillParameter) && notification.getDeliveryStatus().compareTo(DeliveryStatus.RESPONDED) == 0) {
                        return 1;
                    }
                }
            }
            return 0;
        }

        int added = 0;
        switch (notification.getCategory()) {
            case LIVE:
            case DEVICE:
                return added;

            default:
                break;
        }

        for (final Notification child : notification.getChildren()) {
            added += countFilledNotifications(child, affectsFillMap, affectsFillParameter);
        }
        return added;
    }

    public EventService getEventService() {
        return eventService;
    }

    public void setEventService(final EventService eventService) {
        this.eventService = eventService;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public void setNotificationService(final NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public MessageDomainService getMessageDomainService() {
        return messageDomainService;
    }

    public void setMessageDomainService(final MessageDomainService messageDomainService) {
        this.messageDomainService = messageDomainService;
    }

    private Event makeEvent(final EnhancedMessage enhancedMessage) {
        // Builds an unattached event from the message's incident, domain and organization. The
        // commodity carries the recipients, the message text, the sender details, the predicate
        // values and the bypass flag.
        final EventImpl event = new EventImpl();

        event.setIncidentId(enhancedMessage.getIncidentId());
        event.setDomain(enhancedMessage.getMessageDomain().getEventDomain());
        event.setCompanyId(enhancedMessage.getOrganization().getId());
        event.setCompanyName(enhancedMessage.getOrganization().getName());
        // The message domain is attached before its event domain name is read for the event.
        getMessageDomainService().attachMessageDomain(enhancedMessage.getMessageDomain());
        event.setDomainName(enhancedMessage.getMessageDomain().getEventDomain().getName());
        // For a message that is not yet persisted, this holds the message's unsaved id. launch
        // later overwrites it with the persisted message's id.
        event.setEnhancedMessageId(enhancedMessage.getId());

        final List<String> recipientNames = new ArrayList<String>();

        for (final EnhancedMessageRecipient recipient : enhancedMessage.getRecipients()) {
            // One notification target name is recorded per recipient, in the order of the
            // recipients, under STRINGS[15].
            recipientNames.add(recipient.getRecipient().getNotificationTargetName());
        }

        event.getEventCommodity().addData(
                STRINGS[15], recipientNames);

        // Empty message text is left out of the commodity rather than stored as an empty value.
        if (!StringUtility.isEmptyString(enhancedMessage.getMessage())) {
            event.getEventCommodity().addData(
                    STRINGS[17], enhancedMessage.getMessage());
        }

        final Person sender = enhancedMessage.getLauncher();

        // Sender details are recorded only when there is a launcher, and each optional part
        // (organization, first name, last name) only when it is non-null.
        if (sender != null) {
            event.setSender(sender.getTargetName());

            event.getEventCommodity().addData(
                    STRINGS[14], sender.getTargetName());

            if (sender.getOrganization() != null) {
                event.getEventCommodity().addData(
                        STRINGS[18], sender.getOrganization().getName());
            }

            if (sender.getFirstName() != null) {
                event.getEventCommodity().addData(
                        STRINGS[13], sender.getFirstName());
            }

            if (sender.getLastName() != null) {
                event.getEventCommodity().addData(
                        STRINGS[19], sender.getLastName());
            }
        }

        // Each predicate's actual values are stored under the predicate's own name. The cast
        // requires every predicate on the message to be an EnhancedMessagePredicate, or a
        // ClassCastException is thrown.
        for (final Predicate predicate : enhancedMessage.getPredicates()) {
            final List<String> predicateValues = new ArrayList<String>();

            for (final EnhancedMessagePredicateValue predicateValue : ((EnhancedMessagePredicate) predicate).getActualValues()) {
                predicateValues.add(predicateValue.getValue());
            }

            event.getEventCommodity().addData(predicate.getName(), predicateValues);
        }

        if (enhancedMessage.isBypassPhoneIntro()) {
            event.getEventCommodity().addData(STRINGS[16],
                                        STRINGS[20]);
        }

        return event;
    }

    @Override
    public boolean haltEnhancedMessage(final long enhancedMessageId, final Person halter) {
        // Halting without a device records the halt as coming from a browser.
        return this.haltEnhancedMessage(enhancedMessageId, halter, DeviceType.BROWSER);
    }

    @Override
    public boolean haltEnhancedMessage(final long enhancedMessageId, final Person halter,
            final DeviceType notificationDevice) {

        final EnhancedMessage message = getEnhancedMessage(enhancedMessageId);
        attachEnhancedMessage(message);

        // A message can be halted only once, and only while it has no completion status, no halter
        // and a source notification. The halt is sent as a received response with the text from
        // STRINGS[5] on the halter's behalf. The halter is then recorded and the message
        // persisted.
        if (message.getCompletionStatus() == null && message.getHalter() == null &&
                message.getNotification() != null) {

            getNotificationService()
                    .injectResponseMessage(
                            message.getNotification().getId(),
                            NotificationEventStatus.RECEIVED_RESPONSE,
                            STRINGS[5], halter,
                            notificationDevice);

            message.setHalter(halter);
            persistEnhancedMessage(message);

            return true;
        } else {
            // The message is already completed, halted or has no notification.
            return false;
        }
    }

    /**
     *
     * @param event
     *            server event ID
     * @return the most recent response audit event per source recipient
     *         notification and person
     * @throws AlarmPointInvalidDataException
     *             if the response audit data is invalid
     */
    protected Collection<AlarmPointAuditEvent> getResponseAuditEvents(
            final long event) throws AlarmPointInvalidDataException {

        // Keeps one audit event per source recipient notification and person, namely the one with
        // the latest timestamp. A later event replaces a stored one only when strictly newer. The
        // returned collection is the map's values view, so its order is not defined, and
        // AlarmPointInvalidDataException passes straight to callers, which switch to the
        // notification records.
        final Map<String, AlarmPointAuditEvent> mapOfResponses =
                new HashMap<String, AlarmPointAuditEvent>();

        // duplicates for one key are records of a single person responding
        // more than once; the most recent one is kept.
        for (final AlarmPointAuditEvent alarmPointAuditEvent : getEnhancedMessageDAO().getResponseAuditEvents(event)) {

            final ResponseMessage responseMessage =
                    new ResponseMessage(alarmPointAuditEvent.getTokenMessage());

            final Long personId = responseMessage.getPersonId();
            final Long sourceRecipientNotification = responseMessage.getSourceRecipientNotification();
            final String responseId = getResponseId(sourceRecipientNotification, personId);
            if (mapOfResponses.containsKey(responseId)) {
                // already have this one, need to know if this new one is more
                // recent
                final AlarmPointAuditEvent previousMatchingEvent = mapOfResponses.get(responseId);
                if (previousMatchingEvent.getTimestamp().before(alarmPointAuditEvent.getTimestamp())) {
                    // yes,replace it
                    mapOfResponses.put(responseId, alarmPointAuditEvent);
                }
            } else {
                // no, so there was no dupe
                mapOfResponses.put(responseId, alarmPointAuditEvent);
            }
        }
        return mapOfResponses.values();
    }

    public VoiceMessageService getVoiceMessageService() {
        return this.voiceMessageService;
    }

    public void setVoiceMessageService(final VoiceMessageService voiceMessageService) {
        this.voiceMessageService = voiceMessageService;
    }

    public ResourceService getResourceService() {
        return resourceService;
    }

    public void setResourceService(final ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    public MessageDAO getMessageDAO() {
        return this.messageDAO;
    }

    public void setMessageDAO(final MessageDAO messageDAO) {
        this.messageDAO = messageDAO;
    }

    /**
     * Used only by getEnhancedMessageByEvent, which needs a session bound to the current context.
     * There is no getter, unlike the other collaborators.
     */
    private SessionFactory sessionFactory;

    public void setSessionFactory(final SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public ConferenceService getConferenceService() {
        return this.conferenceService;
    }

    public void setConferenceService(final ConferenceService conferenceService) {
        this.conferenceService = conferenceService;
    }

    public PersonService getPersonService() {
        return this.personService;
    }

    public void setPersonService(final PersonService personService) {
        this.personService = personService;
    }
}
