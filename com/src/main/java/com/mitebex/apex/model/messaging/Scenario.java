/*
 * Contract of a prepared message scenario, exposing its content, launch options, bridge settings
 * and the collections of recipients, responses, predicates, attachments and device filters, plus
 * two mutators: one removes a recipient and one sets the deleted id.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import java.util.List;
import java.util.Set;

/**
 * Scenario.
 */
public interface Scenario
{
	long getId();

	MessageDomain getMessageDomain();

	void removeRecipient(GroupableRecipient groupableRecipient);

	Set<FileAttachment> getAttachments();

	int getAdditionalFillCount();

	String getDescription();

	int getDuration();

	DurationDisplayType getDurationDisplay();

	String getMessage();

	String getName();

	boolean isNotifyInitiation();

	boolean isNotifyConclusion();

	Organization getOrganization();

	boolean isOverrideDeviceHandling();

	/**
	 * Boxed, so null is a third state besides true and false.
	 */
	Boolean getEscalationOverride();

	boolean isRequireAuthentication();

	VoiceMailOptions getVoiceMailOptions();

	boolean isBypassPhoneIntro();

	ConferenceBridgeType getConferenceBridgeType();

	String getExternalBridgeNumber();

	String getExternalConferencePhoneNumber();

	/**
	 * Boxed, so callers must allow for null.
	 */
	Integer getPauseBeforeBridgeNumber();

	String getDialAfterBridgeNumber();

	NotificationPriority getPriority();

	boolean isUniqueRecipients();

	Set<OrgDeviceName> getDeviceFilters();

	/**
	 * These collection getters return live collections, so a caller's changes alter the scenario.
	 */
	List<ScenarioRecipient> getRecipients();

	List<ScenarioResponse> getResponses();

	List<ScenarioPredicate> getSelectedScenarioPredicates();

	VoiceMessage getVoiceMessage();

	void setDeletedId(long deletedId);
}
