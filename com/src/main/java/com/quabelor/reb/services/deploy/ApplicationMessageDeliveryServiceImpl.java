/*
 * Turns an application message header and its property values into a new event, then records audit
 * entries for it. sendApplicationMessage first asserts the required header fields. It then runs
 * three validations in turn: properties through PropertyService, recipient target names, and the
 * device filter. Next it gathers option handling, property values, callbacks, attachments and, for
 * non-private messages, sender and site details into one Hashtable that EventService.addEvent
 * stores with the event. Once the event exists it saves a creation audit, one response-defined
 * audit per response choice, and links any runtime voice recordings to the event id.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.audit.AlarmPointAuditEvent;
import com.mitebex.apex.audit.AlarmPointAuditEventType;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.messages.RebEventCreateMessage;
import com.mitebex.apex.audit.messages.ResponseDefinedMessage;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.services.messaging.VoiceMessageService;
import com.mitebex.apex.services.node.EventService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.AuditService;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.deploy.ConferenceBridge;
import com.quabelor.reb.client.deploy.DeviceFilter;
import com.quabelor.reb.client.deploy.DocumentUpload;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.properties.Translation;
import com.quabelor.reb.client.properties.value.PropertyValue;
import com.quabelor.reb.client.properties.value.TextPropertyValue;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.ListUtil;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.services.activityupdates.ActivityUpdatesService;
import com.quabelor.reb.services.panel.MessagePanelService;
import com.quabelor.reb.services.properties.PropertyService;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ApplicationMessageDeliveryServiceImpl implements ApplicationMessageDeliveryService {
    /**
     * Names given to the validation results built in validateDeviceFilter and validateTargetNames.
     */
    private static final String DEVICE_FILTER = decode("");
    private static final String RECIPIENTS_TARGET_NAME = decode("");

    /**
     * Collaborators are injected through the setters below and stay null until set, so all except
     * activityUpdatesService must be set before sendApplicationMessage is called.
     */
    private EventService eventService;
    private PropertyService propertyService;
    private MessagePanelService messagePanelService;
    private AuditService auditService;
    private ActivityUpdatesService activityUpdatesService;
    private ResourceService resourceService;
    private VoiceMessageService voiceMessageService;

    /**
     * Twenty-six decoded strings, used below by fixed index as assertion messages, validation
     * messages and event property keys.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("") };

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key picked by its index mod 5, so index 7 uses the case
        // 2 key, 85. Because XOR undoes itself, running decode on its own output gives back the
        // input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    @Override
    public long sendApplicationMessage(ApplicationMessageHeader messageHeader, List<PropertyValue> properties,
            Person person, boolean _private) throws ValidationException {
        // assertion checks
        NullUtil.assertNotNull(messageHeader.getCompanyName(), STRINGS[6]);
        NullUtil.assertNotNull(messageHeader.getSenderTargetName(), STRINGS[22]);
        NullUtil.assertNotNull(messageHeader.getDomainName(), STRINGS[5]);
        NullUtil.assertNotNull(messageHeader.getRecipients(), STRINGS[21]);
        // The target names are read once here, for the assertion and for validateTargetNames; the
        // recipients event property below reads them again.
        final String targetNames = messageHeader.getRecipients().getTargetNamesAsString();
        NullUtil.assertNotNull(targetNames, STRINGS[21]);
        NullUtil.assertNotNull(messageHeader.getOptionHandling(), STRINGS[16]);
        NullUtil.assertNotNull(messageHeader.getOptionHandling().getPriority(), STRINGS[9]);

        // validate the properties
        ValidationResults pvr = validateProperties(properties);
        // Validation stops at the first group with errors. A property error is thrown before
        // target names or the device filter are checked, so an exception carries results from only
        // one group.
        if (pvr.hasErrors()) {
            ValidationException ve = new ValidationException();
            ve.setValidationResults(pvr);
            throw ve;
        }

        // validate the target names
        ValidationResults tnvr = validateTargetNames(messageHeader.getCompanyName(), targetNames);
        if (tnvr.hasErrors()) {
            ValidationException ve = new ValidationException();
            ve.setValidationResults(tnvr);
            throw ve;
        }

        // validate the device filter. A validation error means the filter has no selected devices
        ValidationResults dfvr = validateDeviceFilter(messageHeader.getDeviceFilter());
        // A null filter passes, because validateDeviceFilter only reports a non-null filter that
        // has no selected devices.
        if (dfvr.hasErrors()) {
            ValidationException ve = new ValidationException();
            ve.setValidationResults(dfvr);
            throw ve;
        }

        // add REB specific fields
        Hashtable<String, String> eventProperties = new Hashtable<String, String>();
        // Hashtable rejects null values, which is why each value put into this table is first
        // checked for null or empty.
        eventProperties.put(STRINGS[23], messageHeader.getRecipients().getTargetNamesAsString());

        // Adding the recipient teams of each Recipient Lists into the property table
        if (!StringUtility.isEmptyString(messageHeader.getEventTeams())) {
            eventProperties.put(STRINGS[18], messageHeader.getEventTeams());
        }

        // Every event property is a string, so the flag is stored as the text true or false.
        eventProperties.put(STRINGS[17], Boolean.toString(messageHeader.isWebServiceInitiated()));
        if (messageHeader.getDeviceFilter() != null) {
            String devices = messageHeader.getDeviceFilter().getSelectedDeviceNamesAsString();
            if (devices != null && !devices.isEmpty()) {
                eventProperties.put(STRINGS[12], devices);
            }
        }

        Map<String, String> optionHandlingMap = messageHeader.getOptionHandling().getOptionHandlingMap();
        // Option handling entries overwrite any same-named keys added above, and puts after this
        // point overwrite them in turn.
        eventProperties.putAll(optionHandlingMap);

        // Holds the recording names returned by ResourceService, so they can be tied to the event
        // id once addEvent has created it.
        List<String> recordingNames = new ArrayList<String>();

        // add property values to hashtable
        for (PropertyValue pv : properties) {
            // Null entries in the property list are skipped rather than failing.
            if (null != pv) {
                if (pv instanceof TextPropertyValue) {
                    TextPropertyValue textPropVal = (TextPropertyValue) pv;
                    // Each translation with a non-blank value adds its own entry, keyed by prefix,
                    // property name and language, so one text property can produce several
                    // entries.
                    for (Translation tr : textPropVal.getValue()) {
                        if (!NullUtil.nullCleanString(tr.getValue()).isEmpty()) {
                            eventProperties.put(
                                    STRINGS[19] + pv.getProperty().getName() + "" + tr.getLanguage(),
                                    tr.getValue());
                        }
                    }

                    String recordingName = textPropVal.getRecordingName();
                    if (recordingName != null) {
                        // The recording name sent is replaced by the one returned, and the
                        // returned name is what is stored in the event and later linked to the
                        // event id.
                        String updatedRecordingName = resourceService
                                .createRuntimeResourceForRebScenarios(recordingName);
                        recordingNames.add(updatedRecordingName);
                        eventProperties.put(STRINGS[8] + pv.getProperty().getName(), updatedRecordingName);
                    }
                } else {
                    String stringValue = null;
                    // Non-text values that are null or empty are stored as an empty string, so the
                    // property key is still present.
                    if (!StringUtility.isEmptyString(pv.getValueAsString())) {
                        stringValue = pv.getValueAsString();
                    } else {
                        stringValue = "";
                    }

                    eventProperties.put(STRINGS[20] + pv.getProperty().getName(), stringValue);
                }
            }
        }

        // Private messages get an extra marker entry, and the block further down leaves out the
        // sender's name and site names for them.
        if (_private) {
            eventProperties.put(STRINGS[14], STRINGS[11]);
        }

        ConferenceBridge cb = messageHeader.getConferenceBridge();
        Long conferenceId = null;
        boolean hasConferenceId = false;
        // Any bridge that is present sets hasConferenceId, even when it has no id or its id does
        // not parse.
        if (cb != null) {
            if (cb.getConferenceId() != null) {
                try {
                    // A value that is not a valid long is dropped, so conferenceId stays null
                    // while hasConferenceId is still true.
                    conferenceId = Long.parseLong(cb.getConferenceId());
                } catch (NumberFormatException nfE) {
                }
            }

            hasConferenceId = true;
        }

        if (!StringUtility.isEmptyString(messageHeader.getEventStatusCallback())) {
            eventProperties.put(STRINGS[15], messageHeader.getEventStatusCallback());
        }

        if (!StringUtility.isEmptyString(messageHeader.getDeliveryStatusCallback())) {
            eventProperties.put(STRINGS[24], messageHeader.getDeliveryStatusCallback());
        }

        if (!StringUtility.isEmptyString(messageHeader.getResponseStatusCallback())) {
            eventProperties.put(STRINGS[10], messageHeader.getResponseStatusCallback());
        }

        // Adds entries only when the upload has a path and at least one filename.
        addFileAttachments(messageHeader.getDocumentUpload(), eventProperties);

        if (!_private) {
            if (person != null) {
                eventProperties.put(STRINGS[25], person.getFullName());
            }
            if (messageHeader.getSiteNames() != null && !messageHeader.getSiteNames().isEmpty()) {
                eventProperties.put(STRINGS[7], ListUtil.listToString(messageHeader.getSiteNames(), ""));
            }
        }

        // create the event
        Event event = eventService.addEvent(messageHeader.getCompanyId(), messageHeader.getCompanyName(),
                messageHeader.getApplicationName(), messageHeader.getMessagePanelName(),
                messageHeader.getSenderTargetName(), messageHeader.getDomainName(), messageHeader.getMessagePanelId(),
                messageHeader.getPresentationId(), eventProperties, hasConferenceId, conferenceId);

        // The audit entries come after addEvent because they need the new event's id and company
        // id.
        AlarmPointAuditEvent eventCreateAuditEvent = ProcessAuditEvent
                .createEvent(event.getId(), AlarmPointAuditEventType.REB_EVENT_CREATE, event.getCompanyId());

        // The value is read from the option handling map and multiplied by 1000, so 60 becomes
        // 60000. A missing or non-numeric entry makes parseLong throw here, after the event has
        // already been added.
        long millis = Long.parseLong(optionHandlingMap.get(STRINGS[13])) * 1000;
        RebEventCreateMessage auditMessage = new RebEventCreateMessage(System.currentTimeMillis(), millis);

        eventCreateAuditEvent.setTokenMessage(auditMessage.getTokenMessage());
        auditService.saveOrUpdateAuditEvent(eventCreateAuditEvent);

        // Saves one RESPONSE_DEFINED audit event for each response choice of the message's
        // presentation. A presentation with no choices saves none.
        for (ResponseChoice responseChoice : messagePanelService.getPresentationById(messageHeader.getPresentationId())
                .getResponseChoices()) {
            AlarmPointAuditEvent responseDefinedEvent = ProcessAuditEvent.createEvent(event.getId(),
                    AlarmPointAuditEventType.RESPONSE_DEFINED, event.getCompanyId());
            ResponseDefinedMessage message = new ResponseDefinedMessage(responseChoice);
            responseDefinedEvent.setTokenMessage(message.getTokenMessage());
            auditService.saveOrUpdateAuditEvent(responseDefinedEvent);
        }

        if (!recordingNames.isEmpty()) {
            // Runs only when at least one text property carried a recording name.
            voiceMessageService.updateEventIdForRuntimeVoiceMessages(event.getId(), recordingNames);
        }

        return event.getId();
    }

    private ValidationResults validateTargetNames(String companyName, String targetNames) {
        ValidationResults vr = new ValidationResults();

        // Null and empty target names both give one ERROR result. Any non-empty string passes,
        // because no individual names are checked.
        if (targetNames == null || targetNames.isEmpty()) {
            ValidationResult tnvr = new ValidationResult(RECIPIENTS_TARGET_NAME, ValidationResult.Type.RECIPIENT);
            tnvr.addMessage(ValidationResult.Status.ERROR, STRINGS[3], null);
            vr.addResult(tnvr);
        }
        return vr;
    }

    private ValidationResults validateDeviceFilter(DeviceFilter deviceFilter) {
        ValidationResults vr = new ValidationResults();

        // A null filter means no device restriction and returns an empty result set.
        if (deviceFilter != null) {
            if (!deviceFilter.hasSelectedDevices()) {
                ValidationResult dfvr = new ValidationResult(DEVICE_FILTER, ValidationResult.Type.DEVICEFILTER);
                dfvr.addMessage(ValidationResult.Status.ERROR, STRINGS[4], null);
                vr.addResult(dfvr);
            }
        }
        return vr;
    }

    /**
     * Delegates entirely to PropertyService; sendApplicationMessage decides whether the returned
     * results hold errors.
     */
    private ValidationResults validateProperties(List<PropertyValue> properties) throws ValidationException {
        // validate properties
        ValidationResults vr = propertyService.validateProperties(properties);
        return vr;
    }

    public void setEventService(EventService eventService) {
        this.eventService = eventService;
    }

    public void setPropertyService(PropertyService propertyService) {
        this.propertyService = propertyService;
    }

    public void setMessagePanelService(MessagePanelService messagePanelService) {
        this.messagePanelService = messagePanelService;
    }

    public AuditService getAuditService() {
        return auditService;
    }

    public void setAuditService(AuditService auditService) {
        this.auditService = auditService;
    }

    public void setActivityUpdatesService(ActivityUpdatesService activityUpdatesService) {
        this.activityUpdatesService = activityUpdatesService;
    }

    public void setResourceService(ResourceService resourceService) {
        this.resourceService = resourceService;
    }

    public void setVoiceMessageService(VoiceMessageService voiceMessageService) {
        this.voiceMessageService = voiceMessageService;
    }

    /**
     * All three attachment entries are added together or not at all. They need a non-empty path
     * and a non-null, non-empty filename list, and the filenames are joined into one string.
     */
    private void addFileAttachments(DocumentUpload documentUpload, Hashtable<String, String> eventProperties) {
        if (documentUpload != null && !StringUtility.isEmptyString(documentUpload.getFilepath())
                && documentUpload.getFilenames() != null && documentUpload.getFilenames().size() != 0) {
            eventProperties.put(STRINGS[2], documentUpload.getFilepath());

            List<String> fileNames = documentUpload.getFilenames();
            eventProperties.put(STRINGS[1], "");
            eventProperties.put(STRINGS[0], ListUtil.listToString(fileNames, ""));
        }
    }

}
