/*
 * Starts a phone call that records a voice prompt for an organization and event domain.
 * startVoiceRecording validates the request, then finds or creates the ResourceItemDetail keyed by
 * org id, event domain and recording name. It asks the NotificationService to place the recording
 * call, and for a newly created detail it also stores a VoiceMessage whose dependency type depends
 * on the kind of recording. The resource, notification, person and voice message services must be
 * injected before use, and the validator field is reassigned on every call.
 */
package com.quabelor.reb.services.panel;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.messaging.VoiceMessage;
import com.mitebex.apex.model.messaging.VoiceMessageDependencyType;
import com.mitebex.apex.model.messaging.VoiceMessageImpl;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceItemType;
import com.mitebex.apex.services.ResourceServiceImpl;
import com.mitebex.apex.services.messaging.VoiceMessageService;
import com.mitebex.apex.services.node.NotificationService;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.apex.services.view.PersonService;
import com.quabelor.reb.client.panel.AddVoiceRecordingDTO;
import com.quabelor.reb.client.panel.RecordingSource;
import com.quabelor.reb.client.validation.ValidationResults;
import com.quabelor.reb.exceptions.ValidationException;
import com.quabelor.reb.helper.NullUtil;

import java.util.Set;

public class VoiceInteractionServiceImpl implements VoiceInteractionService {
	/*Injected services.*/
	VoiceMessageService voiceMessageService;
	ResourceService resourceService;
	NotificationService notificationService;
	PersonService personService;	
	AddVoiceRecordingServerSideValidator voiceRecordingValidator;
	
	@Override
	public long startVoiceRecording (long personId, long actoId, AddVoiceRecordingDTO addVoiceRecordingParameters) throws ValidationException {
		voiceRecordingValidator = new AddVoiceRecordingServerSideValidator();
		// Validation runs before any lookup, so a request with errors makes no service calls and
		// creates nothing.
		ValidationResults results = voiceRecordingValidator.validateVoiceRecording(addVoiceRecordingParameters);
		if(results.hasErrors()) {
			ValidationException validationException = new ValidationException();
			validationException.setValidationResults(results);
			throw validationException; 
		}

		String recordingName = addVoiceRecordingParameters.getName();
		String language = addVoiceRecordingParameters.getSelectedLanguage();
		String eventDomain = addVoiceRecordingParameters.getEventDomain();
		String description = addVoiceRecordingParameters.getDescription();
		long selectedDeviceId = addVoiceRecordingParameters.getSelectedDevice().getId();
		// Here actoId serves as the organization id, matching its use with setOrgId when a detail
		// is created. A null result means no detail exists yet for this org, domain and name.
		ResourceItemDetail resourcetItemDetail = resourceService.getResourceDetail(actoId, eventDomain, recordingName);
		boolean newResourceItemDetail = false;

		if (resourcetItemDetail==null) {
			newResourceItemDetail = true;
			// A new detail is persisted at creation. An existing one only gets the new description
			// and is reattached through attachResourceItemDetail, so its other fields are kept.
			resourcetItemDetail = createResourceItemDetail(recordingName, description, actoId, eventDomain, addVoiceRecordingParameters.isRuntime());
		} else {
			resourcetItemDetail.setDescription(description);
			resourceService.attachResourceItemDetail(resourcetItemDetail);
		}
		Long resourcetItemDetailId = resourcetItemDetail.getId();
		// The version is read from the detail's items before the call is placed, so it reflects
		// what existed before this recording. It is -1 when no item matches the language.
		long versionId = getRecordingVersionForLanguage(resourcetItemDetail.getItems(), language);

		Person person = personService.getPerson(personId);
		// initiate recording call
		String text = addVoiceRecordingParameters.isRuntime() ? NullUtil.nullCleanString(addVoiceRecordingParameters.getTextPrompt()): recordingName;
		// The detail id is passed as a string. The returned voice message id becomes the
		// dependency id for REB scenario and event recordings.
		long voiceMsgId = notificationService.initiatePhoneRecordingCallOut(person, Long.valueOf(selectedDeviceId), resourcetItemDetailId.toString(), language, false, actoId, eventDomain, false, true, text);

		// A VoiceMessage is created only for a detail made during this call, so recording again
		// for an existing detail adds no new message.
		if(newResourceItemDetail) {
			createVoiceMessage(recordingName, actoId, eventDomain, language, addVoiceRecordingParameters, voiceMsgId);
		}

		// The caller gets the earlier language version, not the voice message id.
		return versionId;
	}

	public VoiceMessageService getVoiceMessageService() {
		return voiceMessageService;
	}

	/**
	 * @param voiceMsgService the voiceMsgService to set
	 */
	public void setVoiceMessageService(VoiceMessageService voiceMsgService) {
		this.voiceMessageService = voiceMsgService;
	}
	
	public ResourceService getResourceService() {
		return resourceService;
	}

	public void setResourceService(ResourceService resourceService) {
		this.resourceService = resourceService;
	}

	public NotificationService getNotificationService() {
		return notificationService;
	}

	public void setNotificationService(NotificationService notificationService) {
		this.notificationService = notificationService;
	}	
	
	public PersonService getPersonService() {
		return personService;
	}

	public void setPersonService(PersonService personService) {
		this.personService = personService;
	}
	
	/**
	 * Returns the version of the first item whose resource set voice language matches ignoring
	 * case. For example, items for "en" (version 3) and "fr" (version 1) with language "EN" give
	 * 3. A null language or no match gives -1, and when two items share a language the set's
	 * iteration order decides.
	 */
	private long getRecordingVersionForLanguage(Set<ResourceItem> resourceItems, String language) {
		long result = -1L;
		for(ResourceItem resourceItem: resourceItems) {
			if (language != null && language.equalsIgnoreCase(resourceItem.getResourceSet().getVoiceLanguage())) {
				result = resourceItem.getVersion();
				break;
			}
		}
		return result;
	}
	
	/**
	 *  Create new VoiceMessage.
	 *  The method first creates VoiceMesage and attaches/persists VoiceMessage.
	 */
	private VoiceMessage createVoiceMessage (String recordingName, long actoId, String eventDomain, String language, AddVoiceRecordingDTO addVoiceRecordingParameters, long voiceMsgId) {

		VoiceMessage voiceMessage = new VoiceMessageImpl(recordingName, actoId, eventDomain, language);
		if (addVoiceRecordingParameters.isRuntime()) {
			RecordingSource source = addVoiceRecordingParameters.getRecordingSource();
			// A runtime RESPONSE_CHOICE source depends on its own source id. An REB scenario
			// source, any other source, or a null source depends on the call's voice message id,
			// and a static recording depends on the org id.
			if (null != source && source.getType() == RecordingSource.Type.RESPONSE_CHOICE) {
				voiceMessage.setDependencyType(VoiceMessageDependencyType.REB_RESPONSE_CHOICE.getName()) ;
				voiceMessage.setDependencyId(addVoiceRecordingParameters.getRecordingSource().getSourceId());
			} else if (null != source && source.getType() == RecordingSource.Type.REB_SCENARIO) {
				voiceMessage.setDependencyType(VoiceMessageDependencyType.REBSCENARIO.getName()) ;
				voiceMessage.setDependencyId(voiceMsgId);
			} else {
				voiceMessage.setDependencyType(VoiceMessageDependencyType.EVENT.getName()) ;
				voiceMessage.setDependencyId(voiceMsgId);
			}
		} else { // type of recording is static
			voiceMessage.setDependencyType(VoiceMessageDependencyType.ORGANIZATION.getName()) ;
			voiceMessage.setDependencyId(actoId);
		}
		// The instance returned by attachVoiceMessage replaces the local one, and that returned
		// instance is what gets persisted and returned.
		voiceMessage = getVoiceMessageService().attachVoiceMessage(voiceMessage);
		getVoiceMessageService().persistVoiceMessage(voiceMessage);
		return voiceMessage;
	}

	/**
	 *  Create and persist a new phrase ResourceItemDetail.
	 */
	private ResourceItemDetail createResourceItemDetail(String recordingPhrase, String description, long actoId, String eventDomain, boolean runtimeRecording){
		// The detail is marked PHRASE, takes its base file name from the phrase and is flagged
		// transient for runtime recordings. It is persisted before returning so that the caller
		// can read its id for the recording call.
		ResourceItemDetail resourceItemDetail = resourceService.createResourceItemDetail();
		resourceItemDetail.setRecordingPhrase(recordingPhrase);
		resourceItemDetail.setResourceItemType(ResourceItemType.PHRASE);
		resourceItemDetail.setDescription(description);
		String baseFileName = ResourceServiceImpl.buildRecordingFileName(recordingPhrase);
		resourceItemDetail.setBaseFileName(baseFileName);
		resourceItemDetail.setEventDomain(eventDomain);
		resourceItemDetail.setOrgId(actoId);
		resourceItemDetail.setTransient(runtimeRecording);
		getResourceService().persistResourceItemDetail(resourceItemDetail);
		return resourceItemDetail;
	}		
}
