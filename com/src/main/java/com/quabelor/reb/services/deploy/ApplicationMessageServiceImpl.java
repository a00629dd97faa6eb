/*
 * Builds the per-device content of notifications for an event whose text comes from a
 * presentation, and acts on the replies recipients send back. handleApplicationMessage checks the
 * presentation and recipient, reloads global constants into a shared field, then picks a path.
 * Initiation and conclusion notifications get status-update text built from
 * ApplicationStatusUpdateService data. Other notifications get presentation content, plus response
 * choices, fax response instructions or email attachments merged into it. handleResponse maps the
 * reply text to a ResponseChoiceAction, writes audit events, and then delinks, escalates,
 * terminates or requeues. Long text travels in NotificationCommodity fields as chunk lists that
 * are rejoined whenever a later step must insert markup.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.component.device.engine.phone.PlayType;
import com.mitebex.apex.component.node.NodeComponentContext;
import com.mitebex.apex.exceptions.AlarmPointExecutionException;
import com.mitebex.apex.exceptions.AlarmPointNotFoundException;
import com.mitebex.apex.model.CompanyConstant;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.DeviceImpl;
import com.mitebex.apex.model.EventDomain;
import com.mitebex.apex.model.EventDomainConstant;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.RecipientCategory;
import com.mitebex.apex.model.alias.URLAlias;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.LogMessages;
import com.mitebex.apex.model.notifications.Notification;
import com.mitebex.apex.model.notifications.NotificationContentGeneratorImpl;
import com.mitebex.apex.model.notifications.NotificationEvent;
import com.mitebex.apex.model.notifications.NotificationEventContext;
import com.mitebex.apex.model.notifications.NotificationVariable;
import com.mitebex.apex.model.notifications.RecipientNotification;
import com.mitebex.apex.model.notifications.device.DeviceNotification;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.alias.URLAliasService;
import com.mitebex.apex.services.node.ConferenceService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.node.RecipientService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.apex.services.view.CompanyConstantService;
import com.mitebex.apex.services.view.EventDomainConstantService;
import com.mitebex.apex.services.view.GlobalConstantsService;
import com.mitebex.apex.services.view.OrganizationService;
import com.mitebex.foundation.FoundationObject;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.panel.Choice;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoiceAction;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.helper.VoiceXMLUtil;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.services.PresentationService;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateConstants;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateData;
import com.quabelor.reb.services.deploy.statusupdate.ApplicationStatusUpdateService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The logging helpers called here (logStackTrace, logString, logError) are inherited rather than
 * declared in this class. Every collaborator service is injected through a setter and must be set
 * before either public entry point runs.
 */
public class ApplicationMessageServiceImpl extends FoundationObject implements ApplicationMessageService {

    /**
     * Used as the label for the dType null check and as a parameter key in the Apple push URL
     * alias.
     */
    private static final String DEVICE_TYPE_TOKEN;

    /**
     * Field key under which voice content and voice error messages carry the interaction script
     * name.
     */
    private static final String INTERACTION_SCRIPT_TOKEN;

    private static final String DEV_MESSAGE_TOKEN;

    /**
     * Chosen only when isSubscription() returns true, which it never does, so voice content always
     * carries INTERACTION_SCRIPT_NOTIFY.
     */
    private static final String INTERACTION_SCRIPT_SUBSCRIPTION;

    private static final String INTERACTION_SCRIPT_NOTIFY;

    /**
     * Name of the event-domain constant read by isHtmlEmailEnabled. Its absence means HTML email
     * is on.
     */
    private static final String EVENT_DOMAIN_CONST_ENABLE_HTML_EMAIL;

    /**
     * Field name for the list of response choice texts, used both in configureResponseChoices and
     * for browser choice lists.
     */
    private static final String CHOICES_TOKEN;

    private static final int INVALID_NOTIFICATION_ID = 0;

    private static final int NO_DELAY = 0;

    private static final String CONTENT_GENERATION_ERROR_EMAIL_SUBJECT;

    private static final String CONTENT_GENERATION_ERROR_MSG;

    private static final String INVALID_RESPONSE_AUDIT_MESSAGE;

    /**
     * Format string that takes the recipient's last reply. It is put in front of content resent
     * after an invalid reply.
     */
    private static final String UNRECOGNIZED_REPLY_TEXT;

    /**
     * Replaces UNRECOGNIZED_REPLY_TEXT once the recipient's invalid-reply count has reached 3. It
     * takes the same single argument.
     */
    private static final String INVALID_RESPONSE_NO_MORE_RERTY_TEXT;

    private static final String UNABLE_TO_RESOLVE_RECIPIENT;

    /**
     * Format string that takes the CSS value of the global constant STRINGS[37]. Its result
     * becomes the first argument of APPLICATIONS_EMAIL_TEMPLATE.
     */
    private static final String APPLICATIONS_EMAIL_CSS_STYLE;

    /**
     * Two-argument format: first a style block, or an empty string when no CSS constant is set,
     * then the HTML body.
     */
    private static final String APPLICATIONS_EMAIL_TEMPLATE;

    /**
     * Fax instruction formats: this one takes the web server URL and then the call-in number.
     * FAX_INSTRUCTIONS_URL takes only the URL and FAX_INSTRUCTIONS_DIALIN takes only the number.
     */
    private static final String FAX_INSTRUCTIONS_URL_DIALIN;

    private static final String FAX_INSTRUCTIONS_URL;

    private static final String FAX_INSTRUCTIONS_DIALIN;

    /**
     * Names of company constants. A value equal to STRINGS[42], ignoring case, turns off that fax
     * response channel; any other value, or none at all, leaves it on.
     */
    private static final String FAX_RESPONSE_DIALIN_CONSTANT;

    private static final String FAX_RESPONSE_URL_CONSTANT;

    /**
     * Appended after the whole HTML body once email response links have been inserted.
     */
    private static final String POP_RESPONSE_TOKEN;

    /**
     * Substring of the web server URL that getHostString replaces with the organization's hostname
     * prefix.
     */
    private static final String WWW_CONSTANT;

    /**
     * Names of the global constants whose values are added to the property map of conference
     * bridge events.
     */
    private static final String CONST_TOLLFREE_NUMBER;

    private static final String CONST_TOLL_NUMBER;

    /**
     * Prefix put in front of the SAN location when building attachment paths.
     */
    private static final String FILE_PROTOCOL;

    /**
     * Path appended to the host string to form the target of an Apple push URL alias.
     */
    private static final String MOBILE_EVENT_DETAILS_URL;

    /**
     * 4320 * 30 = 129600. It is passed as the timeout argument of createURLAlias, in whatever unit
     * URLAliasService expects.
     */
    private static final int APPLE_PUSH_URL_ALIAS_DEFAULT_TIMEOUT = 4320 * 30;

    /**
     * Value stored under DEVICE_TYPE_TOKEN in the Apple push alias parameters.
     */
    private static final String APPLE_PUSH_DEVICE_TYPE;
    private GlobalConstantsService globalConstantsService;

    private CompanyConstantService companyConstantService;

    private URLAliasService urlAliasService;

    private EventDomainConstantService eventDomainConstantService;

    private NotificationService notificationService;

    private PresentationService presentationService;

    private AuditService auditService;

    private ConferenceService conferenceService;

    private OrganizationService organizationService;

    /**
     * Cached global constants, shared by all calls on this instance. handleApplicationMessage
     * reloads it on every validated call, and getGlobalConstant loads it lazily if it is still
     * null.
     */
    private Properties globalConstants;
    private ApplicationStatusUpdateService applicationStatusUpdateService;

    private ResourceService resourceService;

    private RecipientService recipientService;

    /**
     * The decoded literals, read by index. Usage shows the roles of three indexes: STRINGS[0] keys
     * the main or plain-text content, STRINGS[13] the subject and STRINGS[17] the HTML body.
     */
    private static final String[] STRINGS;

    /**
     * Returns null, without audit or error content, when the event has no presentation or a device
     * recipient's owner cannot be resolved. Database errors are rethrown and halt processing. Any
     * other failure is audited against the notification and replaced by a device-specific error
     * message. Whatever commodity is returned, including the error message, is tagged with the
     * device type name, the recipient target and the notification key.
     */
    @Override
    public NotificationCommodity handleApplicationMessage(Recipient recipient, Event event, DeviceType dType, long recipientNotificationId, Notification recipientNotification) {
        NotificationCommodity prepareDeviceMessage = null;
        try {
            if (isValidPresentation(event) && isValidRecipient(event, recipient, recipientNotificationId)) {
                // Content builders read constants through getGlobalConstant, which uses this
                // field. Reloading it here means each message sees the current settings.
                globalConstants = globalConstantsService.getGlobalConstantsAsProperties();
                if (recipientNotification.isInitiation()) {
                    prepareDeviceMessage = configureInitiationDeviceContent(event, recipient, dType, recipientNotificationId);
                } else if (recipientNotification.isConclusion()) {
                    prepareDeviceMessage = configureConclusionDeviceContent(event, recipient, dType, recipientNotificationId);
                } else {
                    prepareDeviceMessage = configureDeviceContent(event, recipient, dType, recipientNotificationId);
                    NotificationCommodity responseChoices = null;
                    // Fax always gets response instructions instead of choices, even when the
                    // presentation has none. Voice and browser always go through
                    // configureResponseChoices, so with no choices voice still gets its response
                    // layer and browser gets the single default choice STRINGS[14].
                    if (dType == DeviceType.FAX) {
                        responseChoices = configureResponseInstructions(event, prepareDeviceMessage);
                    } else if (hasResponses(event) || dType == DeviceType.VOICE || dType == DeviceType.BROWSER) {
                        responseChoices = configureResponseChoices(recipient, event, recipientNotificationId, dType, prepareDeviceMessage);
                    }
                    // configureResponseInstructions returns null when both fax channels are off or
                    // the content has no HTML body, so the merge is skipped.
                    if (responseChoices != null) {
                        prepareDeviceMessage.addData(responseChoices);
                    }
                    // Only email carries attachments. configureAttachments returns an empty
                    // commodity when the event names none, so this merge then adds nothing.
                    if (dType == DeviceType.EMAIL) {
                        prepareDeviceMessage.addData(configureAttachments(event, prepareDeviceMessage));
                    }
                }
            }
        } catch (Exception e) {
            logStackTrace(e);
            // A database failure must stop the interpreter rather than send an error message, so
            // it skips the audit and fallback below.
            if (NotificationContentGeneratorImpl.isDatabaseError(e)) {
                throw new AlarmPointExecutionException(logString(LogMessages.INTERPRETER_HALT_DUE_TO_DATABASE_ERROR, new Object[]{e.getMessage()}));
            }
            // A failure while auditing is only logged. The finally block still builds the error
            // message, so the recipient always gets some content on this path.
            try {
                NotificationAuditEvent createEvent = NotificationAuditEvent.createEvent(recipientNotification, getContentGenerationErrorEventType(recipient.getCategory()));
                createEvent.setRecipientId(recipient.getId());
                createEvent.setAuditMessage(e.getMessage());
                getAuditService().saveOrUpdateAuditEvent(createEvent);
            } catch (Exception e2) {
                logStackTrace(e2);
            } finally {
                prepareDeviceMessage = generateErrorNotificationMessage(dType);
            }
        } finally {
            // This also runs when the database error is rethrown, but the caller then gets the
            // exception rather than the commodity.
            if (prepareDeviceMessage != null) {
                prepareDeviceMessage.addData(NotificationVariable.DEVICECLASSIFICATION.toString(), dType.getName());
                prepareDeviceMessage.addData(NotificationVariable.RECIPIENT_TARGET.toString(), recipient.getTargetName());
                // The key is stored as decimal text, so notification id 42 becomes "42".
                prepareDeviceMessage.addData(NotificationVariable.NOTIFICATION_KEY.toString(), String.valueOf(recipientNotificationId));
            }
        }
        return prepareDeviceMessage;
    }

    /**
     * Requires the reply and device classification fields; assertNotNull stops the call if either
     * is missing. The reply is mapped to an action through the event's presentation. A dev message
     * ends the event whatever the reply. A default reply from an interactive device that maps to
     * no action only marks that person delivered and delinks them. Otherwise the mapping is
     * audited and the action is applied. With the flag clear, each step stops processing through
     * the labelled break.
     */
    @Override
    public void handleResponse(SourceNotification sourceNotification, NotificationEvent notificationEvent, NotificationCommodity notificationResponse) {
        boolean flag = ApplicationMessageUtil.flag;
        String reply = notificationResponse.getStringValue(NotificationVariable.REPLY.toString());
        NullUtil.assertNotNull(reply, NotificationVariable.REPLY.toString());
        Event event = sourceNotification.getEvent();
        String deviceClassification = notificationResponse.getStringValue(NotificationVariable.DEVICECLASSIFICATION.toString());
        NullUtil.assertNotNull(deviceClassification, NotificationVariable.DEVICECLASSIFICATION.toString());
        ResponseChoiceAction responseActionByText = presentationService.getResponseActionByText(event.getPresentationId(), reply);
        String personTarget = notificationResponse.getStringValue(NotificationVariable.PERSON_TARGET.toString());
        // The event delink and delivered calls take lists of target names, so the single responder
        // is wrapped in a one-element list. The list holds null when the field is absent.
        List personTargets = new ArrayList();
        personTargets.add(personTarget);
        long eventId = sourceNotification.getEventId();
        NotificationEventContext context = notificationEvent.getContext();
        NodeComponentContext nodeComponentContext = context.getNodeComponentContext();
        // The responder is recorded as the event's last action user before any delink or
        // termination changes the event.
        event.setLastActionUser(personTarget);
        response: {
            // A dev message has no follow-up: everyone is delinked and the event is terminated
            // regardless of the reply.
            if (event.isDevMessage()) {
                event.delinkAll(nodeComponentContext);
                notificationService.terminateEvent(event, context, STRINGS[20]);
                if (!flag) {
                    break response;
                }
            }
            // Picks the most specific notification level present in the response. It is the target
            // of the audit events and of delinkAllExcept.
            long deepestNotificationIdForResponse = getDeepestNotificationIdForResponse(notificationResponse);
            boolean interactiveDevice = deviceClassification.equalsIgnoreCase(DeviceType.VOICE.toString()) || deviceClassification.equalsIgnoreCase(DeviceType.BROWSER.toString()) || deviceClassification.equalsIgnoreCase(DeviceType.APPLE_PUSH.toString());
            // STRINGS[14] is the same value offered as the only browser choice when a presentation
            // has none. If that reply, or STRINGS[19], maps to INVALID_RESPONSE on a voice,
            // browser or Apple push device, it counts as an acknowledgement rather than an invalid
            // reply, so it is never requeued or counted.
            if (interactiveDevice && (reply.equals(STRINGS[14]) || reply.equals(STRINGS[19]))) {
                if (responseActionByText.equals(ResponseChoiceAction.INVALID_RESPONSE)) {
                    event.delivered(personTargets, nodeComponentContext, notificationService);
                    event.delink(personTargets, nodeComponentContext, notificationService);
                    if (!flag) {
                        break response;
                    }
                }
            }
            String deviceTarget = notificationResponse.getStringValue(NotificationVariable.DEVICE_TARGET.toString());
            // Character code 124 is '|'. Only a target with that character after its first
            // position is split, and the piece after the first STRINGS[21] separator is kept. A
            // target starting with it stays whole because of the "> 0" test.
            if (deviceTarget != null && deviceTarget.indexOf(124) > 0) {
                deviceTarget = deviceTarget.split(STRINGS[21])[1];
            }
            // The reply-to-action mapping is audited before the action runs, so it is on record
            // even if the action fails. Of the arguments, only the reply, the action name and the
            // notification id reach the audit message.
            addResponseMappingAuditEvent(reply, responseActionByText, event, deepestNotificationIdForResponse, personTarget, deviceTarget, notificationResponse.getStringValue(NotificationVariable.TIMESTAMP.toString()));
            long companyId = event.getCompanyId();
            // with the flag set, each case continues into the next one
            switch (responseActionByText) {
                // With no responder known, everyone is delinked. Otherwise delinkAllExcept keeps
                // only the responder linked on the deepest notification.
                case ASSIGN_TO_USER:
                    if (personTarget == null) {
                        event.delinkAll(nodeComponentContext);
                        if (!flag) {
                            break response;
                        }
                    }
                    notificationService.delinkAllExcept(personTargets, deepestNotificationIdForResponse, eventId, sourceNotification, nodeComponentContext);
                    if (!flag) {
                        break response;
                    }
                // When the response names a group, the group is delinked and audited. With the
                // flag clear the person is then left linked. Without a group, the responder is
                // delinked and audited with their full name.
                case STOP_NOTIFYING_TARGET:
                    if (personTarget == null) {
                        event.delinkAll(nodeComponentContext);
                        if (!flag) {
                            break response;
                        }
                    }
                    String groupTarget = notificationResponse.getStringValue(NotificationVariable.GROUP_TARGET.toString());
                    String responderFullName;
                    if (groupTarget != null) {
                        event.delink(Arrays.asList(new String[]{groupTarget}), nodeComponentContext, notificationService);
                        addAcceptGroupAuditEvent(groupTarget, deepestNotificationIdForResponse);
                        if (flag) {
                            responderFullName = notificationResponse.getStringValue(NotificationVariable.RESPONDER_TARGET_FULLNAME.toString());
                            event.delink(personTargets, nodeComponentContext, notificationService);
                            addAcceptAuditEvent(personTarget, responderFullName, eventId, deepestNotificationIdForResponse, companyId);
                        }
                    } else {
                        responderFullName = notificationResponse.getStringValue(NotificationVariable.RESPONDER_TARGET_FULLNAME.toString());
                        event.delink(personTargets, nodeComponentContext, notificationService);
                        addAcceptAuditEvent(personTarget, responderFullName, eventId, deepestNotificationIdForResponse, companyId);
                    }
                    if (!flag) {
                        break response;
                    }
                // With no responder, the event is marked delivered for everyone and nobody is
                // delinked. Otherwise the responder is marked delivered before being delinked.
                case STOP_NOTIFYING_USER:
                    if (personTarget == null) {
                        event.deliveredAll(nodeComponentContext);
                        if (!flag) {
                            break response;
                        }
                    }
                    event.delivered(personTargets, nodeComponentContext, notificationService);
                    event.delink(personTargets, nodeComponentContext, notificationService);
                    if (!flag) {
                        break response;
                    }
                // Hands the notification on to the next recipient in line through notifyNext, then
                // marks the responder delivered and delinks them so they get no more attempts.
                case ESCALATE:
                    long recipientNotificationId = notificationResponse.getLongValue(NotificationVariable.RECIPIENT_NOTIFICATION_ID.toString());
                    long teamNotificationIds = notificationResponse.getLongValue(NotificationVariable.TEAM_NOTIFICATION_IDS.toString());
                    notificationService.notifyNext(recipientNotificationId, teamNotificationIds, eventId, personTarget);
                    event.delivered(personTargets, nodeComponentContext, notificationService);
                    event.delink(personTargets, nodeComponentContext, notificationService);
                    if (!flag) {
                        break response;
                    }
                // Ends the event exactly as the dev-message path does: delink everyone, then
                // terminate.
                case END:
                    event.delinkAll(nodeComponentContext);
                    notificationService.terminateEvent(event, context, STRINGS[20]);
                    if (!flag) {
                        break response;
                    }
                // The invalid reply is audited against the person notification, and the count is
                // kept on the target's lowest-id recipient notification. Trace: counts 0, 1 and 2
                // are raised to 1, 2 and 3, and each time the notification is requeued; at 3
                // nothing is requeued. So one recipient notification is requeued at most three
                // times.
                case INVALID_RESPONSE:
                    addInvalidResponseAuditEvent(reply, notificationResponse.getLongValue(NotificationVariable.PERSON_NOTIFICATION_ID.toString()));
                    String recipientTarget = notificationResponse.getStringValue(NotificationVariable.RECIPIENT_TARGET.toString());
                    int recipientInvalidResponseCount = getRecipientInvalidResponseCount(sourceNotification, recipientTarget);
                    if (recipientInvalidResponseCount < 3) {
                        setRecipientInvalidResponseCount(sourceNotification, recipientTarget, recipientInvalidResponseCount + 1);
                        notificationService.requeue(recipientTarget, 0L, sourceNotification.getId(), eventId, nodeComponentContext);
                    }
                    break;
            }
        }
        // When AlarmPointObject.flag is set, ApplicationMessageUtil.flag becomes the opposite of
        // the value read at entry. Every method here that reads that flag then behaves differently
        // on later calls.
        if (AlarmPointObject.flag) {
            ApplicationMessageUtil.flag = !flag;
        }
    }

    /**
     * The audit is tied to the recipient notification found by the person notification id. Its
     * text is INVALID_RESPONSE_AUDIT_MESSAGE with the raw reply.
     */
    private void addInvalidResponseAuditEvent(String reply, long personNotificationId) {
        NotificationAuditEvent createEvent = NotificationAuditEvent.createEvent(notificationService.getRecipientNotification(personNotificationId), AlarmPointAuditEventType.SCRIPT_NOTIFICATION_REPORT, String.format(INVALID_RESPONSE_AUDIT_MESSAGE, new Object[]{reply}));
        getAuditService().saveOrUpdateAuditEvent(createEvent);
    }

    /**
     * The message is STRINGS[33] formatted with the reply and the action's enum name, for example
     * "ESCALATE".
     */
    private void addResponseMappingAuditEvent(String reply, ResponseChoiceAction responseChoiceAction, Event event, long notificationId, String personTarget, String deviceTarget, String timestamp) {
        NotificationAuditEvent createEvent = NotificationAuditEvent.createEvent(notificationService.getNotification(notificationId), AlarmPointAuditEventType.SCRIPT_REPORT, String.format(STRINGS[33], new Object[]{reply, responseChoiceAction.name()}));
        getAuditService().saveOrUpdateAuditEvent(createEvent);
    }

    /**
     * Records on the deepest notification that the named group was delinked.
     */
    private void addAcceptGroupAuditEvent(String groupTarget, long notificationId) {
        NotificationAuditEvent createEvent = NotificationAuditEvent.createEvent(notificationService.getNotification(notificationId), AlarmPointAuditEventType.DELINK_RECIPIENTS, groupTarget);
        getAuditService().saveOrUpdateAuditEvent(createEvent);
    }

    /**
     * The audit text is the person target, STRINGS[35], the responder's full name and STRINGS[34],
     * joined with nothing in between.
     */
    private void addAcceptAuditEvent(String personTarget, String responderFullName, long eventId, long notificationId, Long companyId) {
        NotificationAuditEvent createEvent = NotificationAuditEvent.createEvent(notificationService.getNotification(notificationId), AlarmPointAuditEventType.DELINK_RECIPIENT, new StringBuilder().append(personTarget).append(STRINGS[35]).append(responderFullName).append(STRINGS[34]).toString());
        getAuditService().saveOrUpdateAuditEvent(createEvent);
    }

    /**
     * Always false, so both voice content and voice error messages select
     * INTERACTION_SCRIPT_NOTIFY.
     */
    private boolean isSubscription() {
        return false;
    }

    /**
     * A missing constant enables HTML. A present one goes through Boolean.valueOf, so only "true"
     * in any case enables it; "yes" or an empty value disables it.
     */
    private boolean isHtmlEmailEnabled(Event event) {
        EventDomainConstant eventDomainConstant = eventDomainConstantService.getEventDomainConstant(EVENT_DOMAIN_CONST_ENABLE_HTML_EMAIL, event.getDomain().getId());
        return eventDomainConstant != null ? Boolean.valueOf(eventDomainConstant.getValue()).booleanValue() : true;
    }

    /**
     * The property map depends on the device type: voice uses the plain token map and every other
     * listed type uses the UUID-converted map. The second switch then picks the content builder.
     * With the flag clear, the first matching case returns.
     */
    private NotificationCommodity configureDeviceContent(Event event, Recipient recipient, DeviceType dType, long notificationId) {
        boolean flag = ApplicationMessageUtil.flag;
        NullUtil.assertNotNull(event, STRINGS[29]);
        NullUtil.assertNotNull(dType, DEVICE_TYPE_TOKEN);
        Map map = null;
        // A device type not listed leaves the map null. The second switch then reaches default and
        // returns an empty commodity.
        switch(dType) {
            case VOICE:
                map = getPropertyValueMap(event, recipient); 
                break;
            case FAX:
            case EMAIL:
            case TEXT_PHONE:
            case BROWSER:
            case APPLE_PUSH:                
                map = getPropertyValueMapWithUUID(event, recipient); 
                break;
        }
        NotificationCommodity deviceContent = new NotificationCommodity();
        // with the flag set, each case continues into the next one
        switch (dType) {
            case FAX:
            case EMAIL:
                // Fax shares the email builder, so fax content has the subject, the plain text
                // and, when HTML email is on, the HTML body that configureResponseInstructions
                // later edits.
                deviceContent = createEmailDeviceContent(map, event, isHtmlEmailEnabled(event), notificationId);
                if (!flag) {
                    return deviceContent;
                }
            case TEXT_PHONE:
                deviceContent = createTextPhoneDeviceContent(map, event, notificationId);
                if (!flag) {
                    return deviceContent;
                }
            case VOICE:
                deviceContent = createVoiceDeviceContent(event, map, recipient);
                if (!flag) {
                    return deviceContent;
                }
            case BROWSER:
                deviceContent = createBrowserDeviceContent(map, event, notificationId);
                if (!flag) {
                    return deviceContent;
                }
            case APPLE_PUSH:
                return createApplePushDeviceContent(map, event, recipient, notificationId);
            default:
                return deviceContent;
        }
    }

    /**
     * The same map as getPropertyValueMap, passed through
     * ApplicationMessageUtil.convertPropertyMapToUuid together with the event's presentation.
     */
    private Map<String, String> getPropertyValueMapWithUUID(Event event, Recipient recipient) {
        return ApplicationMessageUtil.convertPropertyMapToUuid(event, getPropertyValueMap(event, recipient), presentationService, getPresentation(event));
    }

    /**
     * Starts from ApplicationMessageUtil's non-conference property map. For conference bridge
     * events it adds the toll-free number, the toll number and the bridge number under the
     * lower-cased keys STRINGS[30] to STRINGS[32]. The global constants may be null if they are
     * unset.
     */
    private Map<String, String> getPropertyValueMap(Event event, Recipient recipient) {
        Map nonConferencePropertyMap = ApplicationMessageUtil.getNonConferencePropertyMap(event, recipient, resourceService);
        if (event.isConferenceBridge()) {
            String tollFreeNumber = getGlobalConstant(CONST_TOLLFREE_NUMBER);
            String tollNumber = getGlobalConstant(CONST_TOLL_NUMBER);
            String bridgeNumber = event.getConference().getBridgeNumber();
            nonConferencePropertyMap.put(STRINGS[30].toLowerCase(), tollFreeNumber);
            nonConferencePropertyMap.put(STRINGS[31].toLowerCase(), tollNumber);
            nonConferencePropertyMap.put(STRINGS[32].toLowerCase(), bridgeNumber);
        }
        return nonConferencePropertyMap;
    }

    /**
     * Checks the levels in the order live, device, person, team, group, and with the flag clear
     * returns the first present. For example, a response with device and team ids gives the device
     * id. It returns 0 when no level is present.
     */
    private long getDeepestNotificationIdForResponse(NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        long notificationId = 0L;
        if (notificationCommodity.fieldExists(NotificationVariable.LIVE_NOTIFICATION_ID.toString())) {
            notificationId = notificationCommodity.getLongValue(NotificationVariable.LIVE_NOTIFICATION_ID.toString());
            if (!flag) {
                return notificationId;
            }
        }
        if (notificationCommodity.fieldExists(NotificationVariable.DEVICE_NOTIFICATION_ID.toString())) {
            notificationId = notificationCommodity.getLongValue(NotificationVariable.DEVICE_NOTIFICATION_ID.toString());
            if (!flag) {
                return notificationId;
            }
        }
        if (notificationCommodity.fieldExists(NotificationVariable.PERSON_NOTIFICATION_ID.toString())) {
            notificationId = notificationCommodity.getLongValue(NotificationVariable.PERSON_NOTIFICATION_ID.toString());
            if (!flag) {
                return notificationId;
            }
        }
        if (notificationCommodity.fieldExists(NotificationVariable.TEAM_NOTIFICATION_ID.toString())) {
            notificationId = notificationCommodity.getLongValue(NotificationVariable.TEAM_NOTIFICATION_ID.toString());
            if (!flag) {
                return notificationId;
            }
        }
        if (notificationCommodity.fieldExists(NotificationVariable.GROUP_NOTIFICATION_ID.toString())) {
            notificationId = notificationCommodity.getLongValue(NotificationVariable.GROUP_NOTIFICATION_ID.toString());
        }
        return notificationId;
    }

    /**
     * Builds the fax response block and inserts it into the HTML body. It returns null when both
     * channels are off or there is no HTML body. The returned commodity holds only the edited HTML
     * field. A missing company constant reads as an empty string, which counts as enabled.
     */
    private NotificationCommodity configureResponseInstructions(Event event, NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        boolean dialInEnabled = !STRINGS[42].equalsIgnoreCase(getCompanyConstant(FAX_RESPONSE_DIALIN_CONSTANT, event.getDomain()));
        boolean urlEnabled = !STRINGS[42].equalsIgnoreCase(getCompanyConstant(FAX_RESPONSE_URL_CONSTANT, event.getDomain()));
        if (!dialInEnabled && !urlEnabled) {
            return null;
        }
        String webServerUrl = getWebServerUrl(event);
        String callInNumber = event.getDomain().getOrganization().getCallInNumber();
        StringBuilder sb = new StringBuilder(STRINGS[39]);
        sb.append(STRINGS[38]);
        instructions: {
            // With both channels on, the richest available text is used: URL plus number, URL
            // alone if the number is empty, the number alone if the URL is empty, and nothing if
            // both are empty.
            if (dialInEnabled && urlEnabled) {
                if (!StringUtility.isEmptyString(webServerUrl) && !StringUtility.isEmptyString(callInNumber)) {
                    sb.append(String.format(FAX_INSTRUCTIONS_URL_DIALIN, new Object[]{webServerUrl, callInNumber}));
                    if (!flag) {
                        break instructions;
                    }
                }
                if (!StringUtility.isEmptyString(webServerUrl)) {
                    sb.append(String.format(FAX_INSTRUCTIONS_URL, new Object[]{webServerUrl}));
                    if (!flag) {
                        break instructions;
                    }
                }
                if (StringUtility.isEmptyString(callInNumber)) {
                    break instructions;
                }
                sb.append(String.format(FAX_INSTRUCTIONS_DIALIN, new Object[]{callInNumber}));
                if (!flag) {
                    break instructions;
                }
            }
            // Reached, with the flag clear, only when exactly one channel is on. Its value must be
            // non-empty to add a line; otherwise the block keeps just its opening and closing
            // parts.
            if (urlEnabled && !StringUtility.isEmptyString(webServerUrl)) {
                sb.append(String.format(FAX_INSTRUCTIONS_URL, new Object[]{webServerUrl}));
                if (!flag) {
                    break instructions;
                }
            }
            if (dialInEnabled && !StringUtility.isEmptyString(callInNumber)) {
                sb.append(String.format(FAX_INSTRUCTIONS_DIALIN, new Object[]{callInNumber}));
            }
        }
        // The closing part is added even when no instruction line was appended, so the inserted
        // block is always well formed.
        sb.append(STRINGS[40]);
        List stringListValue = notificationCommodity.getStringListValue(STRINGS[17]);
        StringBuilder message = new StringBuilder(ApplicationMessageUtil.joinChunks(stringListValue));
        // The block goes in front of the last occurrence of STRINGS[41], so earlier occurrences in
        // the body are left alone.
        int end = message.lastIndexOf(STRINGS[41]);
        if (end < 0) {
            // no HTML body (HTML email disabled) to add the instructions to
            return null;
        }
        message.insert(end, sb);
        // The edited body is split back into chunks, the same form the HTML field had before it
        // was joined.
        List splitInChunks = ApplicationMessageUtil.splitInChunks(message.toString());
        NotificationCommodity instructionsCommodity = new NotificationCommodity();
        instructionsCommodity.addData(STRINGS[17], splitInChunks);
        return instructionsCommodity;
    }

    /**
     * Collects each choice's text response, using the recipient-specific fallback, under
     * CHOICES_TOKEN. Null or empty fallback maps are skipped. It then adds the device-specific
     * form of the responses built from the same choices.
     */
    private NotificationCommodity configureResponseChoices(Recipient recipient, Event event, long notificationId, DeviceType dType, NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        NotificationCommodity choicesCommodity = new NotificationCommodity();
        // The presentation is fetched again through the service, as in every getPresentation call.
        // Its choice list can be empty for voice and browser recipients.
        List responseChoices = getPresentation(event).getResponseChoices();
        CommodityField commodityField = new CommodityField();
        commodityField.setName(CHOICES_TOKEN);
        List choiceValues = new ArrayList();
        Iterator it = responseChoices.iterator();
        while (it.hasNext()) {
            Map responseChoiceWithFallback = ApplicationMessageUtil.getResponseChoiceWithFallback(recipient, (ResponseChoice) it.next());
            if (responseChoiceWithFallback != null) {
                if (responseChoiceWithFallback.size() > 0) {
                    choiceValues.add(((Choice) responseChoiceWithFallback.get(com.quabelor.reb.client.panel.ResponseChoice.Field.TEXT_RESPONSE)).getValue());
                }
            }
            if (flag) {
                break;
            }
        }
        commodityField.setValues(choiceValues);
        choicesCommodity.addData(commodityField);
        choicesCommodity.addData(constructDeviceSpecificResponse(recipient, event, notificationId, responseChoices, dType, notificationCommodity));
        return choicesCommodity;
    }

    private Presentation getPresentation(Event event) {
        return presentationService.getPresentationByID(event.getPresentationId());
    }

    /**
     * Email gets HTML response links, voice gets the voice XML response layer and browser gets a
     * choice list. Text phone, Apple push and any other type get an empty commodity.
     */
    private NotificationCommodity constructDeviceSpecificResponse(Recipient recipient, Event event, long notificationId, List<ResponseChoice> responseChoices, DeviceType dType, NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        NotificationCommodity responseCommodity = new NotificationCommodity();
        // with the flag set, each case continues into the next one
        switch (dType) {
            case EMAIL:
                responseCommodity = constructHTMLResponse(recipient, event, notificationId, responseChoices, notificationCommodity);
                if (!flag) {
                    return responseCommodity;
                }
            case VOICE:
                responseCommodity = constructVoiceResponse(recipient, responseChoices, notificationCommodity);
                if (!flag) {
                    return responseCommodity;
                }
            case BROWSER:
                return constructBrowserResponse(recipient, event, responseChoices, notificationCommodity);
            default:
                return responseCommodity;
        }
    }

    /**
     * Every choice becomes a response entry with its text, its description and a new URL alias for
     * that text. So each call creates one alias per choice. The entries are wrapped in STRINGS[57]
     * and STRINGS[56] and inserted before the last STRINGS[41] of the HTML body, and
     * POP_RESPONSE_TOKEN is appended at the very end.
     */
    private NotificationCommodity constructHTMLResponse(Recipient recipient, Event event, long notificationId, List<ResponseChoice> responseChoices, NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        StringBuilder sb = new StringBuilder(STRINGS[57]);
        Iterator it = responseChoices.iterator();
        while (it.hasNext()) {
            Map responseChoiceWithFallback = ApplicationMessageUtil.getResponseChoiceWithFallback(recipient, (ResponseChoice) it.next());
            String value = ((Choice) responseChoiceWithFallback.get(com.quabelor.reb.client.panel.ResponseChoice.Field.TEXT_RESPONSE)).getValue();
            sb.append(ApplicationMessageUtil.constructResponses(value, ((Choice) responseChoiceWithFallback.get(com.quabelor.reb.client.panel.ResponseChoice.Field.DESCRIPTION)).getValue(), constructUrlAlias(event, recipient, notificationId, value)));
            if (flag) {
                break;
            }
        }
        sb.append(STRINGS[56]);
        List stringListValue = notificationCommodity.getStringListValue(STRINGS[17]);
        StringBuilder message = new StringBuilder(ApplicationMessageUtil.joinChunks(stringListValue));
        int end = message.lastIndexOf(STRINGS[41]);
        if (end < 0) {
            // no HTML body (HTML email disabled) to add the responses to
            return new NotificationCommodity();
        }
        message.insert(end, sb);
        message.append(POP_RESPONSE_TOKEN);
        List splitInChunks = ApplicationMessageUtil.splitInChunks(message.toString());
        NotificationCommodity responseCommodity = new NotificationCommodity();
        responseCommodity.addData(STRINGS[17], splitInChunks);
        return responseCommodity;
    }

    private NotificationCommodity constructVoiceResponse(Recipient recipient, List<ResponseChoice> responseChoices, NotificationCommodity notificationCommodity) {
        // Rejoins the voice XML chunks from STRINGS[0], parses them, adds the response layer, and
        // re-serializes the result. The response flag is true only when there is at least one
        // choice.
        VoiceXML addResponseVoiceXML = ApplicationMessageUtil.addResponseVoiceXML(recipient, VoiceXMLUtil.convertToVoiceXMLObject(ApplicationMessageUtil.joinChunks(notificationCommodity.getStringListValue(STRINGS[0]))), responseChoices, responseChoices != null && !responseChoices.isEmpty(), resourceService);
        List splitInChunks = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(addResponseVoiceXML));
        NotificationCommodity responseCommodity = new NotificationCommodity();
        responseCommodity.addData(STRINGS[0], splitInChunks);
        return responseCommodity;
    }

    /**
     * A null or empty choice list yields the single default choice STRINGS[14]. Otherwise the
     * choice texts are collected, skipping null or empty fallback maps.
     */
    private NotificationCommodity constructBrowserResponse(Recipient recipient, Event event, List<ResponseChoice> responseChoices, NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        List choiceValues = new ArrayList();
        if (responseChoices != null && responseChoices.size() > 0) {
            Iterator it = responseChoices.iterator();
            while (it.hasNext()) {
                Map responseChoiceWithFallback = ApplicationMessageUtil.getResponseChoiceWithFallback(recipient, (ResponseChoice) it.next());
                if (responseChoiceWithFallback != null) {
                    if (responseChoiceWithFallback.size() > 0) {
                        choiceValues.add(((Choice) responseChoiceWithFallback.get(com.quabelor.reb.client.panel.ResponseChoice.Field.TEXT_RESPONSE)).getValue());
                    }
                }
                if (flag) {
                    break;
                }
            }
            if (flag) {
                choiceValues.add(STRINGS[14]);
            }
        } else {
            choiceValues.add(STRINGS[14]);
        }
        NotificationCommodity responseCommodity = new NotificationCommodity();
        responseCommodity.addData(CHOICES_TOKEN, choiceValues);
        return responseCommodity;
    }

    /**
     * Fills the subject, the HTML body (only when enabled) and the plain text. A requeued device
     * notification gets the invalid-reply preamble on both bodies. The HTML preamble is added
     * after token replacement but the plain-text one before it, so tokens inside the preamble are
     * replaced only in plain text.
     */
    private NotificationCommodity createEmailDeviceContent(Map<String, String> map, Event event, boolean htmlEmailEnabled, long notificationId) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        Presentation presentation = getPresentation(event);
        String subject = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmailSubject(), map);
        List splitInChunks = ApplicationMessageUtil.splitInChunks(subject);
        notificationCommodity.addData(STRINGS[13], splitInChunks);
        DeviceNotification deviceNotification = notificationService.getDeviceNotification(notificationId);
        if (htmlEmailEnabled) {
            String htmlMessage = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmail(), map, true);
            if (deviceNotification != null && deviceNotification.isRequeued()) {
                htmlMessage = addInvalidResponseContent(deviceNotification, htmlMessage);
            }
            String globalConstant = getGlobalConstant(STRINGS[37]);
            // A missing or empty CSS constant gives the template an empty first argument, so the
            // body is wrapped without a style block.
            if (globalConstant == null || globalConstant.isEmpty()) {
                htmlMessage = String.format(APPLICATIONS_EMAIL_TEMPLATE, new Object[]{"", htmlMessage});
            } else {
                htmlMessage = String.format(APPLICATIONS_EMAIL_TEMPLATE, new Object[]{String.format(APPLICATIONS_EMAIL_CSS_STYLE, new Object[]{globalConstant}), htmlMessage});
                if (ApplicationMessageUtil.flag) {
                    htmlMessage = String.format(APPLICATIONS_EMAIL_TEMPLATE, new Object[]{"", htmlMessage});
                }
            }
            notificationCommodity.addData(STRINGS[17], ApplicationMessageUtil.splitInChunks(htmlMessage));
        }
        // Plain text is derived from the presentation's email template, not from the HTML result,
        // so it never carries the CSS wrapper.
        String preparePlainTextMessage = ApplicationMessageUtil.preparePlainTextMessage(presentation.getEmail());
        if (deviceNotification != null && deviceNotification.isRequeued()) {
            preparePlainTextMessage = addInvalidResponseContent(deviceNotification, preparePlainTextMessage);
        }
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(ApplicationMessageUtil.propertyTokenReplacement(preparePlainTextMessage, map)));
        return notificationCommodity;
    }

    private NotificationCommodity createTextPhoneDeviceContent(Map<String, String> map, Event event, long notificationId) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // The presentation's SMS template with tokens replaced. For a requeued notification, the
        // invalid-reply preamble is put in front after replacement.
        String propertyTokenReplacement = ApplicationMessageUtil.propertyTokenReplacement(getPresentation(event).getSms(), map);
        DeviceNotification deviceNotification = notificationService.getDeviceNotification(notificationId);
        if (deviceNotification != null && deviceNotification.isRequeued()) {
            propertyTokenReplacement = addInvalidResponseContent(deviceNotification, propertyTokenReplacement);
        }
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(propertyTokenReplacement));
        return notificationCommodity;
    }

    private NotificationCommodity createVoiceDeviceContent(Event event, Map<String, String> map, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // Voice XML is built from the presentation's voice script steps with the token map and
        // stored as chunks under STRINGS[0].
        List splitInChunks = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(getVoiceContentAsVoiceXml(getPresentation(event), map, event, recipient)));
        notificationCommodity.addData(STRINGS[0], splitInChunks);
        notificationCommodity.addData(INTERACTION_SCRIPT_TOKEN, isSubscription() ? INTERACTION_SCRIPT_SUBSCRIPTION : INTERACTION_SCRIPT_NOTIFY);
        notificationCommodity.addData(DEV_MESSAGE_TOKEN, event.isDevMessage());
        // The event commodity values under STRINGS[6] and STRINGS[9] are copied unchanged under
        // the same keys. They are null if the event lacks them.
        String firstEventValue = event.getEventCommodity().getStringValue(STRINGS[6]);
        notificationCommodity.addData(STRINGS[6], firstEventValue);
        String secondEventValue = event.getEventCommodity().getStringValue(STRINGS[9]);
        notificationCommodity.addData(STRINGS[9], secondEventValue);
        // Conference bridge events also carry the bridge number under STRINGS[8] and the fixed
        // pair STRINGS[5] = STRINGS[7].
        if (event.isConferenceBridge()) {
            String bridgeNumber = event.getConference().getBridgeNumber();
            notificationCommodity.addData(STRINGS[8], bridgeNumber);
            notificationCommodity.addData(STRINGS[5], STRINGS[7]);
        }
        return notificationCommodity;
    }

    private NotificationCommodity createBrowserDeviceContent(Map<String, String> map, Event event, long notificationId) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        Presentation presentation = getPresentation(event);
        // Browser content reuses the email template as plain text, with the invalid-reply preamble
        // added before token replacement.
        String preparePlainTextMessage = ApplicationMessageUtil.preparePlainTextMessage(presentation.getEmail());
        DeviceNotification deviceNotification = notificationService.getDeviceNotification(notificationId);
        if (deviceNotification != null && deviceNotification.isRequeued()) {
            preparePlainTextMessage = addInvalidResponseContent(deviceNotification, preparePlainTextMessage);
        }
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(ApplicationMessageUtil.propertyTokenReplacement(preparePlainTextMessage, map)));
        String subject = ApplicationMessageUtil.propertyTokenReplacement(presentation.getEmailSubject(), map);
        // With no subject, STRINGS[55] is formatted with the first 50 characters of the plain
        // text, taken before token replacement. A 120-character text gives 50 characters; a
        // 30-character text is used whole.
        if (subject == null || subject.isEmpty()) {
            subject = String.format(STRINGS[55], new Object[]{preparePlainTextMessage.substring(0, Math.min(preparePlainTextMessage.length(), 50))});
        }
        notificationCommodity.addData(STRINGS[13], ApplicationMessageUtil.splitInChunks(subject));
        return notificationCommodity;
    }

    private NotificationCommodity createApplePushDeviceContent(Map<String, String> map, Event event, Recipient recipient, long notificationId) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // An empty subject after token replacement falls back to STRINGS[16]. The subject is
        // stored as one string, not chunked, and the alias URL goes under STRINGS[15].
        String subject = ApplicationMessageUtil.propertyTokenReplacement(getPresentation(event).getEmailSubject(), map);
        if (StringUtility.isEmptyString(subject)) {
            subject = STRINGS[16];
        }
        notificationCommodity.addData(STRINGS[0], subject);
        String constructApplePushUrlAlias = constructApplePushUrlAlias(event, recipient, notificationId);
        notificationCommodity.addData(STRINGS[15], constructApplePushUrlAlias);
        return notificationCommodity;
    }

    /**
     * Puts a notice in front of the message. The last reply comes from the device notification, or
     * from its parent recipient notification when the device has none. The lookup key is the
     * target name followed by the device name: appending "" adds nothing, so target "t1" with
     * device "Email" gives "t1Email". Once that key's count is 3 or more, the no-more-retry text
     * is used instead.
     */
    private String addInvalidResponseContent(DeviceNotification deviceNotification, String message) {
        String lastResponseValue = deviceNotification.getLastResponseValue();
        if (lastResponseValue == null) {
            Notification parent = deviceNotification.getParent();
            if (parent != null) {
                if (parent.isRecipientNotification()) {
                    lastResponseValue = ((RecipientNotification) parent).getLastResponseValue();
                }
            }
        }
        String format = String.format(UNRECOGNIZED_REPLY_TEXT, new Object[]{lastResponseValue});
        Recipient recipient = deviceNotification.getRecipient();
        StringBuilder sb = new StringBuilder(recipient.getTargetName());
        if (recipient.getDeviceName() != null) {
            sb.append("");
            sb.append(recipient.getDeviceName().getName());
        }
        if (getRecipientInvalidResponseCount(deviceNotification.getSourceNotification(), sb.toString()) >= 3) {
            format = String.format(INVALID_RESPONSE_NO_MORE_RERTY_TEXT, new Object[]{lastResponseValue});
        }
        return new StringBuilder().append(format).append(message).toString();
    }

    private String constructUrlAlias(Event event, Recipient recipient, long notificationId, String response) {
        // Creates an alias for this host, notification and response text. The context STRINGS[23]
        // is set on the returned alias object after creation.
        URLAlias createURLAliasForREB = urlAliasService.createURLAliasForREB(getHostString(event), notificationId, response);
        createURLAliasForREB.setUrlAliasContext(STRINGS[23]);
        return createURLAliasForREB.getAliasUrl();
    }

    /**
     * The alias parameters carry the event id, the organization name when there is one, the
     * recipient's user id and target name, the notification id and APPLE_PUSH_DEVICE_TYPE. Later
     * puts override earlier keys. The target is the host plus MOBILE_EVENT_DETAILS_URL, with
     * APPLE_PUSH_URL_ALIAS_DEFAULT_TIMEOUT and STRINGS[23] passed to createURLAlias.
     */
    private String constructApplePushUrlAlias(Event event, Recipient recipient, long notificationId) {
        Map hashMap = new HashMap();
        if (event != null) {
            hashMap.put(STRINGS[24], String.valueOf(event.getId()));
            if (event.getDomain() != null && event.getDomain().getOrganization() != null) {
                hashMap.put(STRINGS[26], event.getDomain().getOrganization().getName());
            }
        }
        hashMap.putAll(getUserParameters(recipient));
        hashMap.put(STRINGS[25], String.valueOf(notificationId));
        hashMap.put(DEVICE_TYPE_TOKEN, APPLE_PUSH_DEVICE_TYPE);
        String hostString = getHostString(event);
        URLAlias createURLAlias = urlAliasService.createURLAlias(new StringBuilder().append(hostString).append(MOBILE_EVENT_DETAILS_URL).toString(), hostString, APPLE_PUSH_URL_ALIAS_DEFAULT_TIMEOUT, STRINGS[23], hashMap);
        createURLAlias.setUrlAliasContext(STRINGS[22]);
        return createURLAlias.getAliasUrl();
    }

    /**
     * A null recipient gives an empty map. A device, with the flag clear, reports its owner's id
     * and target name. Any other recipient reports its own.
     */
    private Map<String, String> getUserParameters(Recipient recipient) {
        Map hashMap = new HashMap();
        if (recipient != null) {
            String userId;
            String targetName;
            if (recipient.isDevice()) {
                Person owner = ((Device) recipient).getOwner();
                userId = String.valueOf(owner.getId());
                targetName = owner.getTargetName();
                if (ApplicationMessageUtil.flag) {
                    userId = String.valueOf(recipient.getId());
                    targetName = recipient.getTargetName();
                }
            } else {
                userId = String.valueOf(recipient.getId());
                targetName = recipient.getTargetName();
            }
            hashMap.put(STRINGS[11], userId);
            hashMap.put(STRINGS[10], targetName);
        }
        return hashMap;
    }

    /**
     * The host comes from the organization's web server URL constant. Every occurrence of
     * WWW_CONSTANT is replaced by the hostname prefix when one is set, since String.replace
     * replaces them all. An empty result falls back to STRINGS[36] and logs an error.
     */
    private String getHostString(Event event) {
        String host = org.apache.commons.lang.StringUtils.EMPTY;
        if (!(event == null || event.getDomain() == null || event.getDomain().getOrganization() == null)) {
            Organization organization = event.getDomain().getOrganization();
            String hostnamePrefix = organization.getHostnamePrefix();
            host = getWebServerUrl(organization);
            if (!StringUtility.isEmptyString(hostnamePrefix)) {
                host = host.replace(WWW_CONSTANT, hostnamePrefix);
            }
        }
        if (StringUtility.isEmptyString(host)) {
            host = STRINGS[36];
            logError(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.INVALID_HOST_FOR_URL_ALIAS, new Object[0]);
        }
        return host;
    }

    /**
     * Returns an empty string when the event, domain or organization is null, so callers can test
     * it with isEmptyString.
     */
    private String getWebServerUrl(Event event) {
        String url = org.apache.commons.lang.StringUtils.EMPTY;
        if (!(event == null || event.getDomain() == null || event.getDomain().getOrganization() == null)) {
            url = getWebServerUrl(event.getDomain().getOrganization());
        }
        return url;
    }

    /**
     * Reads the organization constant STRINGS[54] and returns an empty string when it is absent.
     */
    private String getWebServerUrl(Organization organization) {
        String constantValue = companyConstantService.getConstantValue(organization, STRINGS[54]);
        return constantValue == null ? org.apache.commons.lang.StringUtils.EMPTY : constantValue;

    }

    /**
     * A null result and a not-found exception are handled the same way: both log NO_RECIPIENT and
     * return null.
     */
    private Recipient getRecipient(Event event, String targetName) {
        Recipient recipient = null;
        try {
            recipient = recipientService.getRecipientByTargetName(event.getDomain().getOrganization(), targetName);
            if (recipient == null) {
                logError(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.NO_RECIPIENT, new Object[]{targetName});
            }
        } catch (AlarmPointNotFoundException e) {
            logError(com.mitebex.apex.component.broker.process.scriptObjects.LogMessages.NO_RECIPIENT, new Object[]{targetName});
        }
        return recipient;
    }

    /**
     * Loads the constants on first use if handleApplicationMessage has not yet done so. Returns
     * null for a name that is not present.
     */
    private String getGlobalConstant(String name) {
        String value = org.apache.commons.lang.StringUtils.EMPTY;
        if (globalConstants == null) {
            globalConstants = globalConstantsService.getGlobalConstantsAsProperties();
        }
        return (String) globalConstants.get(name);
    }

    /**
     * An absent constant yields an empty string, which the fax channel checks treat as enabled.
     */
    private String getCompanyConstant(String name, EventDomain eventDomain) {
        String value = org.apache.commons.lang.StringUtils.EMPTY;
        CompanyConstant companyConstant = companyConstantService.getCompanyConstant(name, eventDomain.getOrganization().getId());
        if (companyConstant != null) {
            value = companyConstant.getValue();
        }
        return value;
    }

    /**
     * Only presence is checked. Later helpers such as hasResponses rely on this having passed and
     * call the presentation without a null test.
     */
    private boolean isValidPresentation(Event event) {
        return getPresentation(event) != null;
    }

    /**
     * Only device recipients are checked: the owner's notification target name must resolve in the
     * event's organization. If it does not, a script report audit is written and false is
     * returned. Non-device recipients are always valid.
     */
    private boolean isValidRecipient(Event event, Recipient recipient, long notificationId) {
        boolean validRecipient = true;
        if (recipient.isDevice() && getRecipient(event, ((Device) recipient).getOwner().getNotificationTargetName()) == null) {
            Notification notification = notificationService.getNotification(notificationId);
            String format = String.format(UNABLE_TO_RESOLVE_RECIPIENT, new Object[]{((DeviceImpl) recipient).getOwner().getNotificationTargetName()});
            NotificationAuditEvent createEvent = NotificationAuditEvent.createEvent(notification, AlarmPointAuditEventType.SCRIPT_NOTIFICATION_REPORT, format);
            auditService.saveOrUpdateAuditEvent(createEvent);
            validRecipient = false;
        }
        return validRecipient;
    }

    public void setCompanyConstantService(CompanyConstantService companyConstantService) {
        this.companyConstantService = companyConstantService;
    }

    public void setGlobalConstantsService(GlobalConstantsService globalConstantsService) {
        this.globalConstantsService = globalConstantsService;
    }

    public void setUrlAliasService(URLAliasService urlAliasService) {
        this.urlAliasService = urlAliasService;
    }

    public void setEventDomainConstantService(EventDomainConstantService eventDomainConstantService) {
        this.eventDomainConstantService = eventDomainConstantService;
    }

    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }

    public void setPresentationService(PresentationService presentationService) {
        this.presentationService = presentationService;
    }

    public void setRecipientService(RecipientService recipientService) {
        this.recipientService = recipientService;
    }

    public AuditService getAuditService() {
        return auditService;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    /**
     * The fallback content after a generation failure. Voice gets CONTENT_GENERATION_ERROR_MSG as
     * a spoken phrase in voice XML, plus the interaction script name, and with the flag clear
     * returns there. Email also gets an error subject and the message as its HTML body. Every type
     * except voice (with the flag clear) gets the plain message under STRINGS[0].
     */
    private NotificationCommodity generateErrorNotificationMessage(DeviceType dType) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        String message = CONTENT_GENERATION_ERROR_MSG;
        switch (dType) {
            case VOICE:
                notificationCommodity.addData(INTERACTION_SCRIPT_TOKEN, isSubscription() ? INTERACTION_SCRIPT_SUBSCRIPTION : INTERACTION_SCRIPT_NOTIFY);
                List phrases = new ArrayList();
                phrases.add(new SayAs(PlayType.PHRASE.name(), message));
                List splitInChunks = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(VoiceXMLUtil.addVoicePhrases(new VoiceXML(), phrases)));
                notificationCommodity.addData(STRINGS[0], splitInChunks);
                if (ApplicationMessageUtil.flag) {
                    notificationCommodity.addData(STRINGS[13], CONTENT_GENERATION_ERROR_EMAIL_SUBJECT);
                    notificationCommodity.addData(STRINGS[17], message);
                    break;
                }
                return notificationCommodity;
            case EMAIL:
                notificationCommodity.addData(STRINGS[13], CONTENT_GENERATION_ERROR_EMAIL_SUBJECT);
                notificationCommodity.addData(STRINGS[17], message);
                break;
        }
        notificationCommodity.addData(STRINGS[0], message);
        return notificationCommodity;
    }

    /**
     * Maps the recipient category to the matching content-generation-error audit type. Dynamic
     * teams share the team type and web service users share the person type. Any other category,
     * or every category when the flag is set, gets the generic type.
     */
    private AlarmPointAuditEventType getContentGenerationErrorEventType(RecipientCategory recipientCategory) {
        boolean flag = ApplicationMessageUtil.flag;
        AlarmPointAuditEventType alarmPointAuditEventType;
        // with the flag set, each case continues into the next one
        switch (recipientCategory) {
            case DEVICE:
                alarmPointAuditEventType = AlarmPointAuditEventType.DEVICE_NOTIFICATION_CONTENT_GENERATION_ERROR;
                if (!flag) {
                    return alarmPointAuditEventType;
                }
            case DYNAMIC_TEAM:
            case TEAM:
                alarmPointAuditEventType = AlarmPointAuditEventType.TEAM_NOTIFICATION_CONTENT_GENERATION_ERROR;
                if (!flag) {
                    return alarmPointAuditEventType;
                }
            case GROUP:
                alarmPointAuditEventType = AlarmPointAuditEventType.GROUP_NOTIFICATION_CONTENT_GENERATION_ERROR;
                if (!flag) {
                    return alarmPointAuditEventType;
                }
            case WEB_SERVICE_USER:
            case PERSON:
                alarmPointAuditEventType = AlarmPointAuditEventType.PERSON_NOTIFICATION_CONTENT_GENERATION_ERROR;
                if (!flag) {
                    return alarmPointAuditEventType;
                }
            default:
                return AlarmPointAuditEventType.NOTIFICATION_CONTENT_GENERATION_ERROR;
        }
    }

    /**
     * True only for a non-null, non-empty choice list. The presentation is assumed present because
     * handleApplicationMessage checked it first.
     */
    private boolean hasResponses(Event event) {
        Presentation presentation = getPresentation(event);
        return presentation.getResponseChoices() != null && !presentation.getResponseChoices().isEmpty() ? true : false;
    }

    /**
     * Reads the count from the target's lowest-id recipient notification. Returns 0 when there is
     * none.
     */
    private int getRecipientInvalidResponseCount(SourceNotification sourceNotification, String recipientTargetName) {
        int invalidResponseCount = 0;
        RecipientNotification recipientNotification = getRecipientNotification(sourceNotification, recipientTargetName);
        if (recipientNotification != null) {
            invalidResponseCount = recipientNotification.getInvalidResponseCount();
        }
        return invalidResponseCount;
    }

    /**
     * The new count is saved straight away through the notification service. There is no effect
     * when no recipient notification exists.
     */
    private void setRecipientInvalidResponseCount(SourceNotification sourceNotification, String recipientTargetName, int value) {
        RecipientNotification recipientNotification = getRecipientNotification(sourceNotification, recipientTargetName);
        if (recipientNotification != null) {
            recipientNotification.setInvalidResponseCount(value);
            notificationService.saveOrUpdateNotification(recipientNotification);
        }
    }

    /**
     * Sorts the ids ascending and loads the first, so the earliest notification for the target
     * holds the count. For example, ids [17, 9, 12] give 9. A null id list gives null.
     */
    private RecipientNotification getRecipientNotification(SourceNotification sourceNotification, String recipientTargetName) {
        RecipientNotification recipientNotification = null;
        List recipientNotificationIds = notificationService.getRecipientNotificationIds(sourceNotification.getId(), recipientTargetName);
        if (recipientNotificationIds != null) {
            Collections.sort(recipientNotificationIds);
            recipientNotification = notificationService.getRecipientNotification(((Long) recipientNotificationIds.get(0)).longValue());
        }
        return recipientNotification;
    }

    public ConferenceService getConferenceService() {
        return conferenceService;
    }

    public void setConferenceService(ConferenceService conferenceService) {
        this.conferenceService = conferenceService;
    }

    public void setOrganizationService(OrganizationService organizationService) {
        this.organizationService = organizationService;
    }

    public void setApplicationStatusUpdateService(ApplicationStatusUpdateService applicationStatusUpdateService) {
        this.applicationStatusUpdateService = applicationStatusUpdateService;
    }

    public void setResourceService(ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    /**
     * Looks at the parent of the given notification. Only a live DeviceNotification whose event
     * has a presentation yields content: the device's voice script with its token map, plus the
     * response layer for recipientId. Every other case returns an empty VoiceXML.
     */
    @Override
    public VoiceXML getVoiceContentAsVoiceXml(long recipientId, long recipientNotificationId) {
        Notification notification = notificationService.getNotification(recipientNotificationId).getParent();
        Recipient recipient = notificationService.getRecipient(recipientId);
        if (notification != null && !notification.isTerminated()) {
            if (notification instanceof DeviceNotification) {
                Event event = notification.getEvent();
                Presentation presentation = getPresentation(event);
                if (presentation != null) {
                    return ApplicationMessageUtil.addResponseVoiceXML(recipient, getVoiceContentAsVoiceXml(presentation, getPropertyValueMap(event, ((DeviceNotification) notification).getDevice()), event, ((DeviceNotification) notification).getDevice()), presentation.getResponseChoices(), true, resourceService);
                }
            }
            return new VoiceXML();
        } else {
            return new VoiceXML();
        }
    }

    /**
     * Uses the same parent lookup as the voice method and returns the presentation's choices. A
     * terminated, missing or non-device parent, or a missing presentation, gives a new empty list.
     */
    @Override
    public List<ResponseChoice> getConferenceResponses(long recipientNotificationId) {
        Notification notification = notificationService.getNotification(recipientNotificationId).getParent();
        List arrayList = new ArrayList();
        if (notification != null && !notification.isTerminated()) {
            if (notification instanceof DeviceNotification) {
                Presentation presentation = getPresentation(notification.getEvent());
                if (presentation != null) {
                    return presentation.getResponseChoices();
                }
            }
            return arrayList;
        } else {
            return arrayList;
        }
    }

    /**
     * The VoiceXML comes only from the presentation's voice script steps and the token map.
     */
    private VoiceXML getVoiceContentAsVoiceXml(Presentation presentation, Map<String, String> map, Event event, Recipient recipient) {
        return ApplicationMessageUtil.convertToVoiceXMLObject(presentation.getVoiceScriptSteps(), map);
    }

    /**
     * The attachment folder and names come from the event commodity and the SAN location from the
     * organization service. If any of them is empty, an empty commodity is returned. Each path is
     * FILE_PROTOCOL + SAN location + folder + name with no separators added, so "/san/" + "ev1/" +
     * "a.pdf" becomes FILE_PROTOCOL followed by "/san/ev1/a.pdf".
     */
    private NotificationCommodity configureAttachments(Event event, NotificationCommodity notificationCommodity) {
        boolean flag = ApplicationMessageUtil.flag;
        NotificationCommodity attachmentsCommodity = new NotificationCommodity();
        String attachmentFolder = event.getEventCommodity().getStringValue(STRINGS[43]);
        List attachmentNames = event.getEventCommodity().getStringListValue(STRINGS[47]);
        String sanLocation = organizationService.getSANLocation();
        if (StringUtility.isEmptyString(attachmentFolder) || attachmentNames.size() == 0 || StringUtility.isEmptyString(sanLocation)) {
            return attachmentsCommodity;
        }
        List attachmentPaths = new ArrayList();
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[51]);
        sb.append(STRINGS[50]);
        String attachmentPrefix = new StringBuilder().append(FILE_PROTOCOL).append(sanLocation).append(attachmentFolder).toString();
        Iterator it = attachmentNames.iterator();
        while (it.hasNext()) {
            String attachmentName = (String) it.next();
            sb.append(new StringBuilder().append(STRINGS[48]).append(attachmentName).append(STRINGS[44]).toString());
            attachmentPaths.add(new StringBuilder().append(attachmentPrefix).append(attachmentName).toString());
            if (flag) {
                break;
            }
        }
        sb.append(STRINGS[45]);
        List stringListValue = notificationCommodity.getStringListValue(STRINGS[17]);
        StringBuilder message = new StringBuilder(ApplicationMessageUtil.joinChunks(stringListValue));
        int end = message.lastIndexOf(STRINGS[41]);
        // without an HTML body (HTML email disabled) only the plain text names the attachments
        if (end >= 0) {
            message.insert(end, sb);
            List splitInChunks = ApplicationMessageUtil.splitInChunks(message.toString());
            attachmentsCommodity.addData(STRINGS[17], splitInChunks);
        }
        // Plain text always gets the STRINGS[49] suffix, even when there is no HTML body to carry
        // the attachment list. The paths go under STRINGS[46].
        attachmentsCommodity.addData(STRINGS[0], new StringBuilder().append(notificationCommodity.getStringValue(STRINGS[0])).append(STRINGS[49]).toString());
        attachmentsCommodity.addData(STRINGS[46], attachmentPaths);
        return attachmentsCommodity;
    }

    /**
     * Status-update content for the start of an event. Fax has no case here and gets an empty
     * commodity, unlike in the conclusion switch.
     */
    private NotificationCommodity configureInitiationDeviceContent(Event event, Recipient recipient, DeviceType dType, long recipientNotificationId) {
        boolean flag = ApplicationMessageUtil.flag;
        NullUtil.assertNotNull(event, STRINGS[29]);
        NullUtil.assertNotNull(dType, DEVICE_TYPE_TOKEN);
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // with the flag set, each case continues into the next one
        switch (dType) {
            case EMAIL:
                notificationCommodity = createInitiationEmailDeviceContent(event, recipient);
                if (!flag) {
                    return notificationCommodity;
                }
            case TEXT_PHONE:
                notificationCommodity = createInitiationTextPhoneDeviceContent(event, recipient);
                if (!flag) {
                    return notificationCommodity;
                }
            case VOICE:
                notificationCommodity = createInitiationVoiceDeviceContent(event, recipient);
                if (!flag) {
                    return notificationCommodity;
                }
            case BROWSER:
                return createInitiationBrowserDeviceContent(event, recipient);
            default:
                return notificationCommodity;
        }
    }

    /**
     * Status-update content for the end of an event. Fax shares the email builder, as in
     * configureDeviceContent.
     */
    private NotificationCommodity configureConclusionDeviceContent(Event event, Recipient recipient, DeviceType dType, long recipientNotificationId) {
        boolean flag = ApplicationMessageUtil.flag;
        NullUtil.assertNotNull(event, STRINGS[29]);
        NullUtil.assertNotNull(dType, DEVICE_TYPE_TOKEN);
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // with the flag set, each case continues into the next one
        switch (dType) {
            case FAX:
            case EMAIL:
                notificationCommodity = createConclusionEmailDeviceContent(event, recipient);
                if (!flag) {
                    return notificationCommodity;
                }
            case TEXT_PHONE:
                notificationCommodity = createConclusionTextPhoneDeviceContent(event, recipient);
                if (!flag) {
                    return notificationCommodity;
                }
            case VOICE:
                notificationCommodity = createConclusionVoiceDeviceContent(event, recipient);
                if (!flag) {
                    return notificationCommodity;
                }
            case BROWSER:
                return createConclusionBrowserDeviceContent(event, recipient);
            default:
                return notificationCommodity;
        }
    }

    /**
     * The subject is STRINGS[28] with the form name. HTML is added only when HTML email is on and
     * the global template STRINGS[53] is non-empty. Engine and form names are HTML-escaped there,
     * while the initiator, dates and incident id go in as they are. The plain text uses
     * STRINGS[27] with the same data unescaped.
     */
    private NotificationCommodity createInitiationEmailDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);
        notificationCommodity.addData(STRINGS[13], String.format(STRINGS[28], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getFormName()}));
        if (isHtmlEmailEnabled(event)) {
            String globalConstant = getGlobalConstant(STRINGS[53]);
            if (!StringUtility.isEmptyString(globalConstant)) {
                String webServerUrl = getWebServerUrl(event);
                String format = String.format(globalConstant, new Object[]{webServerUrl, StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getEngineName()), webServerUrl, StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getInitiator(), StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateToComplete(), prepareApplicationStatusUpdateData.getEventData().getTimeToComplete(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), prepareHtmlRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes())});
                notificationCommodity.addData(STRINGS[17], ApplicationMessageUtil.splitInChunks(format));
            }
        }
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(String.format(STRINGS[27], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getEngineName(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getInitiator(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateToComplete(), prepareApplicationStatusUpdateData.getEventData().getTimeToComplete(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), preparePlainTextRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes())})));
        return notificationCommodity;
    }

    private NotificationCommodity createInitiationTextPhoneDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);
        // The same plain-text initiation body as email, with no subject.
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(String.format(STRINGS[27], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getEngineName(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getInitiator(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateToComplete(), prepareApplicationStatusUpdateData.getEventData().getTimeToComplete(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), preparePlainTextRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes())})));
        return notificationCommodity;
    }

    private NotificationCommodity createInitiationVoiceDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);
        List phrases = new ArrayList();
        // Three spoken phrases: the initiator and form name, then two fixed messages.
        // addResponseVoiceXML is called with false, and the message is never marked as a dev
        // message.
        phrases.add(new SayAs(PlayType.PHRASE.name(), String.format(ApplicationStatusUpdateConstants.INITIATION_VOICE_MESSAGES[0], new Object[]{prepareApplicationStatusUpdateData.getEventData().getInitiator(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName()})));
        phrases.add(new SayAs(PlayType.PHRASE.name(), ApplicationStatusUpdateConstants.INITIATION_VOICE_MESSAGES[1]));
        phrases.add(new SayAs(PlayType.PHRASE.name(), ApplicationStatusUpdateConstants.INITIATION_VOICE_MESSAGES[2]));
        List splitInChunks = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(ApplicationMessageUtil.addResponseVoiceXML(VoiceXMLUtil.addVoicePhrases(new VoiceXML(), phrases), false)));
        notificationCommodity.addData(STRINGS[0], splitInChunks);
        notificationCommodity.addData(DEV_MESSAGE_TOKEN, false);
        return notificationCommodity;
    }

    private NotificationCommodity createInitiationBrowserDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);
        notificationCommodity.addData(STRINGS[13], String.format(STRINGS[28], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getFormName()}));
        // The STRINGS[27] body with engine and form names HTML-escaped. A single STRINGS[14]
        // choice is offered.
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(String.format(STRINGS[27], new Object[]{StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getEngineName()), StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getInitiator(), StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateToComplete(), prepareApplicationStatusUpdateData.getEventData().getTimeToComplete(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), preparePlainTextRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes())})));
        List choices = new ArrayList();
        choices.add(STRINGS[14]);
        notificationCommodity.addData(CHOICES_TOKEN, choices);
        return notificationCommodity;
    }

    private NotificationCommodity createConclusionEmailDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // Requests summary data, because the conclusion templates add completion time, user,
        // delivered, failed and pending counts and a per-response count summary.
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, true);
        notificationCommodity.addData(STRINGS[13], String.format(STRINGS[12], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getFormName()}));
        if (isHtmlEmailEnabled(event)) {
            String globalConstant = getGlobalConstant(STRINGS[52]);
            if (!StringUtility.isEmptyString(globalConstant)) {
                String webServerUrl = getWebServerUrl(event);
                // The argument order must match the placeholders of the STRINGS[52] template. The
                // three counts are boxed as Long and the response summary comes from
                // prepareHtmlResponeSummary.
                String format = String.format(globalConstant, new Object[]{webServerUrl, StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getEngineName()), webServerUrl, StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getInitiator(), StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateCompleted(), prepareApplicationStatusUpdateData.getEventData().getTimeCompleted(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), prepareApplicationStatusUpdateData.getSummaryData().getUserCount(), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getDeliveredCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getFailedCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getPendingCount()), prepareHtmlResponeSummary(prepareApplicationStatusUpdateData.getSummaryData().getResponseCounts()), prepareHtmlRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes())});
                notificationCommodity.addData(STRINGS[17], ApplicationMessageUtil.splitInChunks(format));
            }
        }
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(String.format(STRINGS[4], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getEngineName(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getInitiator(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateCompleted(), prepareApplicationStatusUpdateData.getEventData().getTimeCompleted(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), preparePlainTextRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes()), prepareApplicationStatusUpdateData.getSummaryData().getUserCount(), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getDeliveredCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getFailedCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getPendingCount()), preparePlainTextResponeSummary(prepareApplicationStatusUpdateData.getSummaryData().getResponseCounts())})));
        return notificationCommodity;
    }

    private NotificationCommodity createConclusionTextPhoneDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, true);
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(String.format(STRINGS[4], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getEngineName(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getInitiator(), prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateCompleted(), prepareApplicationStatusUpdateData.getEventData().getTimeCompleted(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), preparePlainTextRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes()), prepareApplicationStatusUpdateData.getSummaryData().getUserCount(), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getDeliveredCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getFailedCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getPendingCount()), preparePlainTextResponeSummary(prepareApplicationStatusUpdateData.getSummaryData().getResponseCounts())})));
        return notificationCommodity;
    }

    private NotificationCommodity createConclusionVoiceDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        // The summary is not requested because the spoken conclusion uses only the form name and
        // the event status.
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, false);
        List phrases = new ArrayList();
        phrases.add(new SayAs(PlayType.PHRASE.name(), String.format(ApplicationStatusUpdateConstants.CONCLUSION_VOICE_MESSAGES[0], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getFormName(), prepareApplicationStatusUpdateData.getEventData().getEventStatus()})));
        List splitInChunks = ApplicationMessageUtil.splitInChunks(VoiceXMLUtil.convertToVoiceXMLString(ApplicationMessageUtil.addResponseVoiceXML(VoiceXMLUtil.addVoicePhrases(new VoiceXML(), phrases), false)));
        notificationCommodity.addData(STRINGS[0], splitInChunks);
        notificationCommodity.addData(DEV_MESSAGE_TOKEN, false);
        return notificationCommodity;
    }

    private NotificationCommodity createConclusionBrowserDeviceContent(Event event, Recipient recipient) {
        NotificationCommodity notificationCommodity = new NotificationCommodity();
        ApplicationStatusUpdateData prepareApplicationStatusUpdateData = prepareApplicationStatusUpdateData(event, recipient, true);
        notificationCommodity.addData(STRINGS[13], String.format(STRINGS[12], new Object[]{prepareApplicationStatusUpdateData.getEngineFormData().getFormName()}));
        // Like the email plain text, but with engine and form names HTML-escaped. The default
        // choice STRINGS[14] is offered.
        notificationCommodity.addData(STRINGS[0], ApplicationMessageUtil.splitInChunks(String.format(STRINGS[4], new Object[]{StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getEngineName()), StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getInitiator(), StringEscapeUtils.escapeHtml(prepareApplicationStatusUpdateData.getEngineFormData().getFormName()), prepareApplicationStatusUpdateData.getEventData().getDateSubmitted(), prepareApplicationStatusUpdateData.getEventData().getTimeSubmitted(), prepareApplicationStatusUpdateData.getEventData().getDateCompleted(), prepareApplicationStatusUpdateData.getEventData().getTimeCompleted(), prepareApplicationStatusUpdateData.getEventData().getIncidentId(), preparePlainTextRecipientRows(prepareApplicationStatusUpdateData.getEventData().getRecipientNameTypes()), prepareApplicationStatusUpdateData.getSummaryData().getUserCount(), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getDeliveredCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getFailedCount()), Long.valueOf(prepareApplicationStatusUpdateData.getSummaryData().getPendingCount()), preparePlainTextResponeSummary(prepareApplicationStatusUpdateData.getSummaryData().getResponseCounts())})));
        List choices = new ArrayList();
        choices.add(STRINGS[14]);
        notificationCommodity.addData(CHOICES_TOKEN, choices);
        return notificationCommodity;
    }

    /**
     * Summary data is fetched only when withSummary is true. Callers passing false must not read
     * getSummaryData.
     */
    private ApplicationStatusUpdateData prepareApplicationStatusUpdateData(Event event, Recipient recipient, boolean withSummary) {
        ApplicationStatusUpdateData applicationStatusUpdateData = new ApplicationStatusUpdateData();
        applicationStatusUpdateData.setEngineFormData(applicationStatusUpdateService.getEngineFormDataByPresentationId(event.getPresentationId()));
        applicationStatusUpdateData.setEventData(applicationStatusUpdateService.getEventData(event, recipient));
        if (withSummary) {
            applicationStatusUpdateData.setSummaryData(applicationStatusUpdateService.getSummaryData(event.getId()));
        }
        return applicationStatusUpdateData;
    }

    /**
     * HTML rows use template STRINGS[1] with the alternating styles STRINGS[3] and STRINGS[2].
     * Plain rows use STRINGS[18] with no styles.
     */
    private String prepareHtmlResponeSummary(Map<String, Long> responseCounts) {
        return prepareRows(responseCounts, STRINGS[1], STRINGS[3], STRINGS[2]);
    }

    private String preparePlainTextResponeSummary(Map<String, Long> responseCounts) {
        return prepareRows(responseCounts, STRINGS[18], null, null);
    }

    private String prepareHtmlRecipientRows(Map<String, String> recipients) {
        return prepareRows(recipients, STRINGS[1], STRINGS[3], STRINGS[2]);
    }

    private String preparePlainTextRecipientRows(Map<String, String> recipients) {
        return prepareRows(recipients, STRINGS[18], null, null);
    }

    /**
     * One formatted row per map entry, in the map's iteration order. A null map gives an empty
     * string. Without styles, the template takes the key and value. With styles, it takes the
     * style, key, style and value, starting grey, so three entries come out grey, white, grey.
     */
    private String prepareRows(Map<String, ?> rows, String rowTemplate, String grayRowStyle, String whiteRowStyle) {
        boolean flag = ApplicationMessageUtil.flag;
        StringBuilder sb = new StringBuilder();
        boolean grey = true;
        if (rows != null) {
            for (Map.Entry<String, ?> entry : rows.entrySet()) {
                if (grayRowStyle == null || whiteRowStyle == null) {
                    sb.append(String.format(rowTemplate, new Object[]{entry.getKey(), entry.getValue()}));
                } else {
                    String rowStyle = grey ? grayRowStyle : whiteRowStyle;
                    sb.append(String.format(rowTemplate, new Object[]{rowStyle, entry.getKey(), rowStyle, entry.getValue()}));
                    if (flag) {
                        sb.append(String.format(rowTemplate, new Object[]{entry.getKey(), entry.getValue()}));
                    }
                }
                grey = !grey;
                if (flag) {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Each character is XORed with one of five fixed values chosen by its index modulo 5, so
     * indexes 0, 5 and 10 share a value. The result is interned.
     */
    private static String decode(String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            char cha = chars[j];
            switch (j % 5) {
                case 0:
                    cha ^= 0x16;
                    break;
                case 1:
                    cha ^= 0x61;
                    break;
                case 2:
                    cha ^= 0x42;
                    break;
                case 3:
                    cha ^= 0x17;
                    break;
                default:
                    cha ^= 0x8;
                    break;
            }
            chars[j] = cha;
        }
        return new String(chars).intern();
    }

    // Decodes the string constants used by this class
    static {
        // Each static final constant must be assigned exactly once in this block. None depends on
        // another, so their order does not matter.
        INTERACTION_SCRIPT_SUBSCRIPTION = decode("");
        INTERACTION_SCRIPT_TOKEN = decode("");
        FAX_RESPONSE_URL_CONSTANT = decode("");
        CONTENT_GENERATION_ERROR_MSG = decode("");
        FAX_INSTRUCTIONS_URL = decode("");
        APPLICATIONS_EMAIL_CSS_STYLE = decode("");
        APPLICATIONS_EMAIL_TEMPLATE = decode("");
        CONST_TOLLFREE_NUMBER = decode("");
        DEVICE_TYPE_TOKEN = decode("");
        CHOICES_TOKEN = decode("");
        APPLE_PUSH_DEVICE_TYPE = decode("");
        CONST_TOLL_NUMBER = decode("");
        WWW_CONSTANT = decode("");
        UNABLE_TO_RESOLVE_RECIPIENT = decode("");
        FAX_INSTRUCTIONS_URL_DIALIN = decode("");
        FAX_INSTRUCTIONS_DIALIN = decode("");
        FILE_PROTOCOL = decode("");
        INVALID_RESPONSE_AUDIT_MESSAGE = decode("");
        FAX_RESPONSE_DIALIN_CONSTANT = decode("");
        INTERACTION_SCRIPT_NOTIFY = decode("");
        EVENT_DOMAIN_CONST_ENABLE_HTML_EMAIL = decode("");
        UNRECOGNIZED_REPLY_TEXT = decode("");
        MOBILE_EVENT_DETAILS_URL = decode("");
        CONTENT_GENERATION_ERROR_EMAIL_SUBJECT = decode("");
        POP_RESPONSE_TOKEN = decode("");
        INVALID_RESPONSE_NO_MORE_RERTY_TEXT = decode("");
        DEV_MESSAGE_TOKEN = decode("");
        // Indexes 0 to 57 are valid. STRINGS[57], used in constructHTMLResponse, is the highest
        // index read.
        final String[] strings = new String[58];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = decode("");
        }
        STRINGS = strings;
    }
}
