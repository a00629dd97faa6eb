/*
 * Contract for a message launched to recipients. It covers the text, name and description, the
 * launcher and halter, the duration and its display unit, priority, delivery flags, device
 * filters, attachments, conference bridge settings, organization, and event and incident ids. The
 * add methods gather recipients, responses, predicates and monitors. In EnhancedMessageImpl every
 * collection is created on first use, so its getters return an empty collection rather than null.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.VoiceMailOptions;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * EnhancedMessage.
 */
public interface EnhancedMessage
{
	boolean getIsTestMode();

	String getName();

	List<Predicate> getPredicates();

	long getId();

	String getMessage();

	Person getLauncher();

	Person getHalter();

	String getLastActionUser();

	int getDuration();

	DurationDisplayType getDurationDisplay();

	int getAdditionalFillCount();

	EnhancedMessageCompletionStatus getCompletionStatus();

	/**
	 * Keyed by response name, as addResponse fills it.
	 */
	Map<String,EnhancedMessageResponse> getResponses();

	void setLauncher(Person launcher);

	void setMessageDomain(MessageDomain messageDomain);

	void setScenario(Scenario scenario);

	void setDeviceFilters(Set<OrgDeviceName> deviceFilters);

	boolean isConferenceBridge();

	void setResponses(Map<String,EnhancedMessageResponse> responses);

	Scenario getScenario();

	NotificationPriority getPriority();

	boolean isOverrideDeviceHandling();

	boolean isRequireAuthentication();

	VoiceMailOptions getVoiceMailOptions();

	/**
	 * Boxed Boolean, so null stays distinct from true and false.
	 */
	Boolean getEscalationOverride();

	boolean isNotifyInitiation();

	boolean isNotifyConclusion();

	/**
	 * EnhancedMessageImpl never returns null here or from getAttachments, and creates an empty set
	 * on demand.
	 */
	Set<OrgDeviceName> getDeviceFilters();

	Set<FileAttachment> getAttachments();

	ConferenceBridgeType getConferenceBridgeType();

	String getExternalBridgeNumber();

	String getExternalConferencePhoneNumber();

	/**
	 * Boxed Integer, null where no pause is set.
	 */
	Integer getPauseBeforeBridgeNumber();

	String getDialAfterBridgeNumber();

	List<EnhancedMessageRecipient> getRecipients();

	void setCreationTime(Date creationTime);

	Organization getOrganization();

	/**
	 * Primitive long, so an unset event id reads 0.
	 */
	long getEventId();

	/**
	 * EnhancedMessageImpl returns the first predicate with exactly this name, or null.
	 */
	Predicate getPredicateByName(String string);

	SourceNotification getNotification();

	String getIncidentId();

	MessageDomain getMessageDomain();

	boolean isBypassPhoneIntro();

	void setHalter(Person halter);

	void setAdditionalFillCount(int additionalFillCount);

	void setDuration(int duration);

	void setDurationDisplay(DurationDisplayType durationDisplay);

	void setMessage(String message);

	void setName(String name);

	void setNotifyInitiation(boolean notifyInitiation);

	void setNotifyConclusion(boolean notifyConclusion);

	void setOrganization(Organization organization);

	void setOverrideDeviceHandling(boolean overrideDeviceHandling);

	void setEscalationOverride(Boolean escalationOverride);

	void setRequireAuthentication(boolean requireAuthentication);

	void setVoiceMailOptions(VoiceMailOptions voiceMailOptions);

	void setBypassPhoneIntro(boolean bypassPhoneIntro);

	void setConferenceBridgeType(ConferenceBridgeType conferenceBridgeType);

	void setExternalBridgeNumber(String externalBridgeNumber);

	void setExternalConferencePhoneNumber(String externalConferencePhoneNumber);

	void setPauseBeforeBridgeNumber(Integer pauseBeforeBridgeNumber);

	void setDialAfterBridgeNumber(String dialAfterBridgeNumber);

	void setPriority(NotificationPriority priority);

	void setUniqueRecipients(boolean uniqueRecipients);

	void setAttachments(Set<FileAttachment> attachments);

	void setIsTestMode(boolean isTestMode);

	void setEventId(long eventId);

	void setIncidentId(String incidentId);

	/**
	 * EnhancedMessageImpl wraps the recipient and the fill count in an
	 * EnhancedMessageRecipientImpl tied to this message.
	 */
	void addRecipient(Recipient recipient, int fillCount);

	/**
	 * In EnhancedMessageImpl, a response whose name is already present replaces the earlier one.
	 */
	void addResponse(EnhancedMessageResponse response);

	void addMonitor(EnhancedMessageMonitor monitor);

	/**
	 * Takes the narrower EnhancedMessagePredicate, yet getPredicates lists general Predicate
	 * values.
	 */
	void addPredicate(EnhancedMessagePredicate predicate);

	void setDescription(String description);
}
