/*
 * Declares the notification operations of a node. It reads and saves each notification kind,
 * queues and processes NotificationEvents, resolves recipients from stakeholder names, and injects
 * new messages, responses, validation and error events. It also places phone recording call-outs,
 * links, delinks and delivers recipients, handles escalation and expiry, audits, and reports
 * quota, SIP and SMS settings. Ids pass as primitive long except where a boxed Long allows null.
 * Many operations come as overload families, each longer form adding parameters to a shorter one.
 */
package com.mitebex.apex.services.node;

import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.component.MessageProtocol;
import com.mitebex.apex.component.broker.process.scriptObjects.EventScriptObject;
import com.mitebex.apex.component.broker.process.scriptObjects.impl.InteractionContext;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.component.communication.messages.DelinkNotificationsMessage;
import com.mitebex.apex.component.communication.messages.GenerateNotificationsMessage;
import com.mitebex.apex.component.communication.messages.ProcessNotificationResponseMessage;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.dao.ResponseOrder;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.Team;
import com.mitebex.apex.model.TokenizedLiveNotification;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Node;
import com.mitebex.apex.model.location.OrgQuotas;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.apex.model.notifications.NotificationEventStatus;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.group.GroupNotification;
import com.mitebex.apex.model.notifications.live.LiveNotification;
import com.mitebex.apex.model.notifications.person.PersonNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.model.notifications.team.TeamEscalationResult;
import com.mitebex.apex.model.notifications.team.TeamNotification;
import com.mitebex.apex.model.time.Group;
import com.mitebex.foundation.interpreter.invoqscript.ScriptInterpreterFactory;
import com.mitebex.foundation.utility.MRUTable;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface NotificationService {

    /**
     * Names of the event domains the system keeps for its own events; this copy names none.
     */
    String[] SYSTEM_EVENT_DOMAINS = {};

    /**
     * From here on, reads and saves are paired per notification kind: a get by long id and a
     * saveOrUpdate that takes the object and returns nothing.
     */
    LiveNotification getLiveNotificationById(long id);

    void saveOrUpdateLiveNotification(LiveNotification notification);

    DeviceNotification getDeviceNotification(long id);

    void saveOrUpdateDeviceNotification(DeviceNotification notification);

    RecipientNotification getRecipientNotification(long id);

    /**
     * Takes a GroupableRecipient and returns the RecipientNotifications for it as a Collection.
     */
    Collection<RecipientNotification> getSubscribedNotifications(GroupableRecipient target);

    PersonNotification getPersonNotification(long id);

    /**
     * Returns person notification ids ordered by a ResponseOrder for a long sid, unlike
     * getActivePersonNotifications below, which takes a Person and returns the objects.
     */
    List<Long> getActivePersonNotificationIds(long sid, ResponseOrder ordered);

    List<PersonNotification> getActivePersonNotifications(Person person);

    Collection<DeviceNotification> getDeviceNotifications(Device device);

    void saveOrUpdatePersonNotification(PersonNotification notification);

    TeamNotification getTeamNotification(long id);

    void saveOrUpdateTeamNotification(TeamNotification notification);

    GroupNotification getGroupNotification(long id);

    /**
     * For a Person this returns a Collection, while the Group form below returns a List.
     */
    Collection<GroupNotification> getActiveRelatedGroupNotifications(Person person);

    List<GroupNotification> getActiveGroupNotifications(Group group);

    SourceNotification getSourceNotification(long id);

    List<SourceNotification> getSourceNotificationBySubscriptionId(long sid);

    void saveOrUpdateSourceNotification(SourceNotification notification);

    List<LiveNotification> getAllNotificationsForPerson(Person person);

    /**
     * These take and return a plain Notification, next to the kind-specific saves and gets above.
     */
    void saveOrUpdateNotification(Notification notification);

    Notification getNotification(long id);

    /**
     * There are two delete forms: one by long id and one by NotificationEvent object.
     */
    void deleteNotificationEvent(long id);

    void deleteNotificationEvent(NotificationEvent event);

    void saveOrUpdateNotificationEvent(NotificationEvent event);

    /**
     * Reports a single event's result as a boolean, while getPendingNotificationEvents below takes
     * a Node and an int chunkCount and returns a list.
     */
    boolean processNotificationEvent(NotificationEvent event);

    /**
     * populateSourceRecipients comes in two forms, one taking the SourceNotification and one
     * taking its long id; both return an int.
     */
    int populateSourceRecipients(SourceNotification notification);

    /**
     * getRealRecipients and getRecipients share one signature, an Organization plus stakeholder
     * names, and both return a Recipient list; callers choose between them by name.
     */
    List<Recipient> getRealRecipients(Organization platformOrg, Collection<String> stakeholders);

    List<Recipient> getRecipients(Organization platformOrg, Collection<String> stakeholders);

    /**
     * findRecipient resolves one name either within an Organization or, in the next form, within a
     * SourceNotification.
     */
    Recipient findRecipient(String recipientName, Organization organization);

    Recipient findRecipient(SourceNotification schedNotRec, String recipientName);

    int populateSourceRecipients(long sschedNotRecId);

    List<NotificationEvent> getPendingNotificationEvents(Node node, int chunkCount);

    void deleteExpiredNotificationEvents(Date expiryDate);

    Set<String> getAssociatedScriptObjectKeys(long msgId);

    /**
     * Both script-object getters take a ScriptInterpreterFactory; this one starts from a person
     * notification id and the next from an event id.
     */
    EventScriptObject getEventScriptObjectByPersonNotificationId(ScriptInterpreterFactory factory, long personNotificationId);

    EventScriptObject getEventScriptObject(ScriptInterpreterFactory factory, long eventId);

    Set<String> getAssociatedScriptObjectKeysByNotification(long notificationId);

    /**
     * The related, linked, delivered and delinked lookups each take a SourceNotification and
     * return recipient names as Strings; isRecipientRelated instead answers for one name by source
     * id.
     */
    List<String> getAllRelatedRecipients(SourceNotification schedNotRec);

    boolean isRecipientRelated(long schedNotRecId, String recipName);

    List<String> getAllLinkedRecipients(SourceNotification sn);

    List<String> getAllDeliveredRecipients(SourceNotification sn);

    List<String> getAllDelinkedRecipients(SourceNotification sn);

    /**
     * Takes a long sid and recipient names and returns recipient notification ids.
     */
    List<Long> getRelatedRecipientNotificationIds(long sid, List<String> recipients);

    /**
     * Content is built for a DeviceType; the WithNoResponse form has the same parameters, and
     * getNotificationVoiceContent takes only an id.
     */
    NotificationCommodity getNotificationContent(long pnId, DeviceType deviceClassification);

    NotificationCommodity getNotificationContentWithNoResponse(long pnId, DeviceType deviceClassification);

    long getPersonNotificationId(long notificationId);

    NotificationCommodity getNotificationVoiceContent(long notificationId);

    /**
     * injectResponseMessage has four forms: the device type as a String or as a DeviceType, a
     * widest form that adds a boxed Long recipient id and a response note, and a form that takes a
     * whole ProcessNotificationResponseMessage.
     */
    void injectResponseMessage(long notificationId, NotificationEventStatus eventStatus, String reply, Person responder, String deviceType);

    void injectResponseMessage(long notificationId, NotificationEventStatus eventStatus, String reply, Person responder, DeviceType deviceType);

    void injectResponseMessage(long notificationId, NotificationEventStatus eventStatus, String reply, Person responder, DeviceType deviceType, Long recipientId, String responseNote);

    void injectResponseMessage(ProcessNotificationResponseMessage processNotificationResponseMessage);

    /**
     * Three incident id generators return Strings for general, scheduled-message and validation
     * incidents.
     */
    String getNewIncidentId();

    String getNewScheduledMessageIncidentId();

    String getNewValidationIncidentId();

    /**
     * Every injectNewMessage form returns an Event. Longer forms add tags, labels, an incident id,
     * a body, a property map and a domain name, and the widest takes both tags and labels.
     */
    Event injectNewMessage(Person originatingPerson, Collection<String> stakeHolders, String subject, String message);

    Event injectNewMessage(Person originatingPerson, Collection<String> stakeHolders, String subject, String message, Collection<String> tags, String incidentId, String body, Map<String, String> properties, String domainName);

    Event injectNewMessage(Person originatingPerson, Collection<String> stakeHolders, String subject, String message, Collection<String> labels);

    Event injectNewMessage(Person originatingPerson, Collection<String> stakeHolders, String subject, String message, Collection<String> tags, Collection<String> labels, String incidentId, String body, Map<String, String> properties, String domainName);

    Event injectTemporaryReplacementMessage(Person originatingPerson, Collection<String> stakeHolders, String subject, String message, String replacementName);

    /**
     * Takes an int errorCode and a String response and returns nothing, unlike the Event-returning
     * injectors around it.
     */
    void injectValidationMessage(Person originatingPerson, Device d, String originatedFrom, String incidentId, String response, int errorCode);

    Event insertGenericDeviceResponseEvent(Device d, String content);

    Event insertSMSDeactivationResponseEvent(long eventId, Device d, Set<Person> relatedPeople, String reason, String domainName);

    /**
     * The two shortest initiatePhoneRecordingCallOut forms take a recording id and a reference id.
     * The next two add intro text, response text and a TTS flag, and each pair differs only by an
     * isDTMFEnabled flag. Only the widest form returns a long; it adds skipRecordPublicIntro and
     * an email address and names the recording position readPublicIntro. targetDevId is always a
     * boxed Long.
     */
    void initiatePhoneRecordingCallOut(Person originatingPerson, Long targetDevId, long publicIntroductionRecordingId, String referenceId);

    void initiatePhoneRecordingCallOut(Person originatingPerson, Long targetDevId, long publicIntroductionRecordingId, String referenceId, boolean isDTMFEnabled);

    void initiatePhoneRecordingCallOut(Person responder, Long targetDevId, String introMessageText, String responseTxt, boolean isTTS, long publicIntroductionRecordingId, String referenceId);

    void initiatePhoneRecordingCallOut(Person responder, Long targetDevId, String introMessageText, String responseTxt, boolean isTTS, long publicIntroductionRecordingId, String referenceId, boolean isDTMFEnabled);

    long initiatePhoneRecordingCallOut(Person responder, Long targetDevId, String introMessageText, String responseTxt, boolean isTTS, long readPublicIntro, String referenceId, boolean isDTMFEnabled, boolean skipRecordPublicIntro, String emailAddress);

    void injectEventMessage(Event event);

    /**
     * The two injectErrorResponse forms order their parameters differently; in the second, the
     * Device parameter is named senderName.
     */
    void injectErrorResponse(String response, String senderName, long errorIncidentId, Device device, String originatedFrom);

    void injectErrorResponse(String originatedFrom, Device senderName, String errorReason, Organization originatingOrg);

    /**
     * Both forms take a list of long ids and return live notifications; the ForReadOnly form has
     * the same signature.
     */
    List<LiveNotification> getAllLiveNotifications(List<Long> devProtList);

    List<LiveNotification> getAllLiveNotificationsForReadOnly(List<Long> devProtList);

    /**
     * Presentation and response scripts are set by name and report a boolean, while the device
     * filter and content setters below return nothing.
     */
    boolean setPresentationScriptForNotification(SourceNotification schedNotRec, String presName);

    boolean setPresentationScriptForNotification(SourceNotification schedNotRec, String presName, DeviceType deviceClassification);

    boolean setResponseScriptForNotification(SourceNotification schedNotRec, String responseHandler);

    /**
     * A second setDeviceFilterForNotification further down takes target names instead of a
     * DeviceType and an enable flag.
     */
    void setDeviceFilterForNotification(SourceNotification schedNotRec, DeviceType filter, boolean enable);

    void setValidatedDeviceFilterForNotification(SourceNotification schedNotRec, DeviceType deviceType);

    void setGenericContentForNotification(SourceNotification schedNotRec, NotificationCommodity notifCommodity);

    void setDeviceContentForNotification(SourceNotification schedNotRec, NotificationCommodity notifCommodity, DeviceType deviceClassification);

    /**
     * Takes a scheduled notification id, a Date and an out-of-coverage flag, and returns a
     * GenerateNotificationsMessage.
     */
    GenerateNotificationsMessage performNotification(long scheduledNotificationId, Date performAt, boolean allowOutOfCoverage);

    /**
     * These name lists have the same shape as the getAll...Recipients methods above: a
     * SourceNotification in, a list of Strings out.
     */
    List<String> getStakeHoldersForNotification(SourceNotification schedNotRec);

    List<String> getLinkedRecipientsForNotification(SourceNotification schedNotRec);

    List<String> getDelinkedRecipientsForNotification(SourceNotification schedNotRec);

    List<String> getDeliveredRecipientsForNotification(SourceNotification schedNotRec);

    void linkRecipientsForNotification(SourceNotification schedNotRec, List<String> recipientNames);

    /**
     * Takes a NodeComponentContext, as most of the delink and delivery calls below do.
     */
    boolean processParentForDelink(long notificationId, NodeComponentContext ctx);

    void refreshNotification(Notification n);

    /**
     * Both delink forms take an event id, a notification id and stakeholders; the first ends with
     * a boolean audit flag and the second with a long audit message id.
     */
    void delink(long eventId, long scheduledNotificationId, List<String> stakeholders, NodeComponentContext nodeCtx, boolean auditDelink);

    void delink(long eventId, long notificationId, List<String> stakeholders, NodeComponentContext completeNotifGen, long auditMessageId);

    void delinkNotification(long eventId, long notificationId, NodeComponentContext nodeCtx);

    void delivered(long eventId, long notificationId, List<String> stakeholders, NodeComponentContext completeNotifGen);

    void deleteNotification(Notification notification);

    void deleteAllNotificationEvents(long eventId);

    NotificationEvent getNotificationEvent(long notificationEventId);

    boolean orphanNotifications(Recipient recipient);

    Long getLiveNotificationId(String description);

    void saveTokenizedLiveNotification(List<TokenizedLiveNotification> messageNotifications);

    void injectDelinkMessage(List<Long> delinkNotifications);

    void injectDeliverMessage(List<Long> notifications);

    InteractionContext getInteractionContext(long notificationId);

    /**
     * The child counts come in two spellings: unAttemptedChildCount takes a TeamNotification and
     * unattemptedChildCount a GroupNotification, while nonFailedChildCount is overloaded on the
     * same two types.
     */
    int unAttemptedChildCount(TeamNotification teamNotif, Notification recipNotAll);

    int nonFailedChildCount(TeamNotification teamNotif, Notification recipNotAll);

    int unattemptedChildCount(GroupNotification downRec, Notification downNotif);

    int nonFailedChildCount(GroupNotification recNotif, Notification allRecNotif);

    void flush();

    void clear();

    boolean isPersonDelinked(long personNotificationId);

    void delinkEventNotifications(long eventId);

    void deleteAllNotificationEventsForEvent(long eventId);

    List<Long> getRecipientNotificationIds(long schedNotRecId, String recipientName);

    void delinkPersonNotifications(Person p);

    void delinkDeviceNotifications(Device device);

    void fail(LiveNotification ln, String reason, NotificationEventStatus status);

    /**
     * Four helpers take a Notification and return it as a group, team, person or device
     * notification.
     */
    GroupNotification castToGroupNotification(Notification notification);

    TeamNotification castToTeamNotification(Notification notification);

    PersonNotification castToPersonNotification(Notification notification);

    DeviceNotification castToDeviceNotification(Notification notification);

    boolean isDuplicate(DeviceNotification deviceNotification, SourceNotification sourceNotification);

    Recipient getRecipient(long recipientId);

    /**
     * auditNotification has three forms: a free-text message, an AlarmPointAuditEventType, and a
     * varargs form that adds detail strings; all return a boolean. A call with no details binds to
     * the two-argument form, because Java prefers a non-varargs overload.
     */
    boolean auditNotification(String message, long notificationId);

    boolean auditNotification(long notificationId, AlarmPointAuditEventType auditEventType);

    boolean auditNotification(long notificationId, AlarmPointAuditEventType auditEventType, String... details);

    List<Long> getAllNotificationsEvents(long eventId);

    /**
     * Both take a Notification and return a list of long ids, the parents or the children.
     */
    List<Long> getParentNotificationList(Notification parentsNot);

    List<Long> getChildrenNotificationList(Notification parentsNot);

    void delinkNotificationExcept(long liveNotificationId, NodeComponentContext nodeCtx, List<Long> excludeList);

    void processDelinkAllExcept(DelinkNotificationsMessage msg, NodeComponentContext ctx);

    /**
     * Owner ids are boxed Longs, so they can come back null.
     */
    Long getNotificationOwner(long notificationId);

    Long getEventOwner(long eventId);

    /**
     * The SIP thread count is a long, and the SMS validation template and pattern are Strings,
     * followed by a boolean enable check.
     */
    long getCountOfActiveSIPOutboundThreads();

    String getSMSValidationTemplate();

    String getSMSValidationPattern();

    boolean isSMSValidationEnabled();

    List<OrgQuotas> getAllOrgQuotaTotals();

    /**
     * Takes the Team and a List of GroupableRecipient and returns nothing.
     */
    void rotateEventBasedRoundRobinTeams(Team team, List<GroupableRecipient> recips);

    /**
     * Escalation by team notification id returns a TeamEscalationResult, while
     * removeEscalatedEvent reports a boolean.
     */
    TeamEscalationResult processEscalatedEventNow(long teamNotificationId);

    boolean removeEscalatedEvent(long teamNotificationId);

    void setDeviceFilterForNotification(SourceNotification sourceNotification, List<String> targetNames);

    /**
     * The three phone-intro bypass checks share one signature, a list of notification ids in and a
     * boolean out, and differ only in their name suffix.
     */
    boolean isNotificationBypassPhoneIntro(List<Long> notificationIds);

    boolean isNotificationBypassPhoneIntroConst(List<Long> notificationIds);

    boolean isNotificationBypassPhoneIntroSet(List<Long> notificationIds);

    Long findAssociatedPersonId(LiveNotification notification);

    /**
     * Takes an MRUTable, long threshold and ttl values and a NotificationEventContext, and returns
     * an id list; suspend and resume below also return id lists for an Event.
     */
    List<Long> processExpiredNotifications(MRUTable jtable, long whereThreshold, long ttl, NotificationEventContext ctx);

    List<Long> suspendQueuedNotifications(Event event, NotificationEventContext ctx);

    List<Long> resumeQueuedNotifications(Event event, NotificationEventContext ctx);

    /**
     * notifyNext takes three long ids and an audit message, and getNextAllowedEscalationId returns
     * a boxed Long that can be null.
     */
    TeamEscalationResult notifyNext(long notificationId, long escalatingId, long excludeFromEscalation, String auditMessage);

    Long getNextAllowedEscalationId(TeamNotification n, long excludeId);

    void delinkAllExcept(List<String> delinkTargets, long rootScheduledNotId, long eventId, SourceNotification note, NodeComponentContext ctx);

    /**
     * Takes an origin string, a long delay in seconds, and the target notification and event ids.
     */
    void requeue(String origin, long secondsFromNow, long targetNotificationId, long eventId, NodeComponentContext ctx);

    void terminateEvent(Event event, NotificationEventContext ctx, String terminatedBy);

    /**
     * Takes a MessageProtocol, a long timeRange and an int limit.
     */
    List<LiveNotification> findQueryableNotifications(MessageProtocol protocolType, long timeRange, int limit);

    boolean hasRecipientResponded(long sourceNotificationId, String target);

    String getEventDomainName(long notificationId);

    /**
     * Returns a map from String keys to CommodityField values for one LiveNotification.
     */
    Map<String, CommodityField> getSerializableTransientContent(LiveNotification source);

    boolean isConclusionNotification(long notificationId);

    void setNotificationType(Notification notification, String type);

    /**
     * A Team-typed counterpart of orphanNotifications(Recipient) above; both return a boolean.
     */
    boolean orphanTeamNotifications(Team team);

    String getIntendedRecipientDisplayNameByNotificationId(long notificationId);
}

