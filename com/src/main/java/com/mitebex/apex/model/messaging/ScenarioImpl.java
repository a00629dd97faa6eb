/*
 * Holds a scenario's settings as plain fields with getters. The collection getters create an empty
 * HashSet or ArrayList on first read, so they never return null, and each returns the live
 * collection that callers change in place. removeRecipient walks that same recipient list and
 * drops matches, and setDeletedId is the only setter.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.GroupableRecipient;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.services.node.VoiceMailOptions;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A prepared message: recipients, responses and options to launch it with.
 */
public class ScenarioImpl extends AlarmPointModelObject implements Scenario
{
	private MessageDomain messageDomain;
	private Set<FileAttachment> attachments;
	private int additionalFillCount;
	private String description;
	private int duration;
	private DurationDisplayType durationDisplay;
	private String message;
	private String name;
	private boolean notifyInitiation;
	private boolean notifyConclusion;
	private Organization organization;
	private boolean overrideDeviceHandling;
	/**
	 * Boxed, so null is possible and differs from false.
	 */
	private Boolean escalationOverride;
	private boolean requireAuthentication;
	private VoiceMailOptions voiceMailOptions;
	private boolean bypassPhoneIntro;
	private ConferenceBridgeType conferenceBridgeType;
	private String externalBridgeNumber;
	private String externalConferencePhoneNumber;
	/**
	 * Boxed and nullable, unlike the int duration.
	 */
	private Integer pauseBeforeBridgeNumber;
	private String dialAfterBridgeNumber;
	private NotificationPriority priority;
	private boolean uniqueRecipients;
	private Set<OrgDeviceName> deviceFilters;
	private List<ScenarioRecipient> recipients;
	private List<ScenarioResponse> responses;
	private List<ScenarioPredicate> selectedScenarioPredicates;
	private VoiceMessage voiceMessage;
	private long deletedId;

	public MessageDomain getMessageDomain()
	{
		return messageDomain;
	}

	public Set<FileAttachment> getAttachments()
	{
		// Created on first read so an object built without arguments never exposes a null
		// collection; the same set comes back on every call, so a caller's additions stay in the
		// scenario.
		if (attachments == null)
			attachments = new HashSet<FileAttachment>();
		return attachments;
	}

	public int getAdditionalFillCount()
	{
		return additionalFillCount;
	}

	public String getDescription()
	{
		return description;
	}

	public int getDuration()
	{
		return duration;
	}

	public DurationDisplayType getDurationDisplay()
	{
		return durationDisplay;
	}

	public String getMessage()
	{
		return message;
	}

	public String getName()
	{
		return name;
	}

	public boolean isNotifyInitiation()
	{
		return notifyInitiation;
	}

	public boolean isNotifyConclusion()
	{
		return notifyConclusion;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public boolean isOverrideDeviceHandling()
	{
		return overrideDeviceHandling;
	}

	public Boolean getEscalationOverride()
	{
		return escalationOverride;
	}

	public boolean isRequireAuthentication()
	{
		return requireAuthentication;
	}

	public VoiceMailOptions getVoiceMailOptions()
	{
		return voiceMailOptions;
	}

	public boolean isBypassPhoneIntro()
	{
		return bypassPhoneIntro;
	}

	public ConferenceBridgeType getConferenceBridgeType()
	{
		return conferenceBridgeType;
	}

	public String getExternalBridgeNumber()
	{
		return externalBridgeNumber;
	}

	public String getExternalConferencePhoneNumber()
	{
		return externalConferencePhoneNumber;
	}

	public Integer getPauseBeforeBridgeNumber()
	{
		return pauseBeforeBridgeNumber;
	}

	public String getDialAfterBridgeNumber()
	{
		return dialAfterBridgeNumber;
	}

	public NotificationPriority getPriority()
	{
		return priority;
	}

	public boolean isUniqueRecipients()
	{
		return uniqueRecipients;
	}

	public Set<OrgDeviceName> getDeviceFilters()
	{
		// Same lazy pattern as getAttachments; being a HashSet, device names equal by equals are
		// kept once.
		if (deviceFilters == null)
			deviceFilters = new HashSet<OrgDeviceName>();
		return deviceFilters;
	}

	public List<ScenarioRecipient> getRecipients()
	{
		// An ArrayList keeps insertion order and allows duplicates; removeRecipient goes through
		// this getter, so it works even before any recipient was added.
		if (recipients == null)
			recipients = new ArrayList<ScenarioRecipient>();
		return recipients;
	}

	public List<ScenarioResponse> getResponses()
	{
		// Created on first read like the other collections; the returned list is live.
		if (responses == null)
			responses = new ArrayList<ScenarioResponse>();
		return responses;
	}

	public List<ScenarioPredicate> getSelectedScenarioPredicates()
	{
		if (selectedScenarioPredicates == null)
			selectedScenarioPredicates = new ArrayList<ScenarioPredicate>();
		return selectedScenarioPredicates;
	}

	public VoiceMessage getVoiceMessage()
	{
		return voiceMessage;
	}

	public void setDeletedId(long deletedId)
	{
		this.deletedId = deletedId;
	}

	/**
	 * Removes the given recipient from the recipients of the scenario.
	 */
	public void removeRecipient(GroupableRecipient recipient)
	{
		// An explicit Iterator allows removal during the walk, where List.remove inside a for-each
		// would throw ConcurrentModificationException. Every entry whose recipient equals the
		// argument is dropped, not just the first; a null argument throws NullPointerException on
		// equals. Example: [A, B, A] with A leaves [B].
		for (Iterator<ScenarioRecipient> it = getRecipients().iterator(); it.hasNext();)
			if (recipient.equals(it.next().getRecipient()))
				it.remove();
	}
}
