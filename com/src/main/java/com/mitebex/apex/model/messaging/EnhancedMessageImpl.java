/*
 * Holds a launched message's settings in plain fields behind the EnhancedMessage accessors, and
 * inherits model identity from AlarmPointModelObject. Most setters store their argument as given.
 * When a collection field is null, its getter builds an empty container on the first call. The add
 * methods go through those getters, so adding works on a fresh instance and after a setter was
 * handed null. Recipients are wrapped with a back-reference to this message, responses are keyed
 * by name, and predicates are searched by name in list order.
 */
package com.mitebex.apex.model.messaging;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Predicate;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.OrgDeviceName;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.model.notifications.source.SourceNotification;
import com.mitebex.apex.services.node.VoiceMailOptions;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A message launched from a scenario, with its recipients, responses and predicates.
 */
public class EnhancedMessageImpl extends AlarmPointModelObject implements EnhancedMessage
{
	private boolean isTestMode;
	private String name;
	/**
	 * Created on first use by getPredicates; as a list it keeps order and duplicates, and lookups
	 * scan it from front to back.
	 */
	private List<Predicate> predicates;
	private String message;
	private Person launcher;
	private Person halter;
	private String lastActionUser;
	/**
	 * Held as given, with no unit conversion; durationDisplay names the unit it is shown in.
	 */
	private int duration;
	private DurationDisplayType durationDisplay;
	private int additionalFillCount;
	private EnhancedMessageCompletionStatus completionStatus;
	/**
	 * Name-to-response map created on first use by getResponses, with one entry per name.
	 */
	private Map<String,EnhancedMessageResponse> responses;
	private MessageDomain messageDomain;
	private Scenario scenario;
	/**
	 * May be null until getDeviceFilters replaces it with an empty set.
	 */
	private Set<OrgDeviceName> deviceFilters;
	private boolean conferenceBridge;
	private NotificationPriority priority;
	private boolean overrideDeviceHandling;
	private boolean requireAuthentication;
	private VoiceMailOptions voiceMailOptions;
	/**
	 * Boxed, so null stays distinct from false.
	 */
	private Boolean escalationOverride;
	private boolean notifyInitiation;
	private boolean notifyConclusion;
	private Set<FileAttachment> attachments;
	private ConferenceBridgeType conferenceBridgeType;
	private String externalBridgeNumber;
	private String externalConferencePhoneNumber;
	/**
	 * Boxed, null where unset.
	 */
	private Integer pauseBeforeBridgeNumber;
	private String dialAfterBridgeNumber;
	/**
	 * Created on first use by getRecipients; addRecipient appends in call order.
	 */
	private List<EnhancedMessageRecipient> recipients;
	private Date creationTime;
	private Organization organization;
	/**
	 * 0 until setEventId is called.
	 */
	private long eventId;
	private SourceNotification notification;
	private String incidentId;
	private boolean bypassPhoneIntro;
	private boolean uniqueRecipients;
	/**
	 * Created eagerly, unlike the other collections, so addMonitor needs no null check.
	 */
	private List<EnhancedMessageMonitor> monitors = new ArrayList<EnhancedMessageMonitor>();
	private String description;

	public boolean getIsTestMode()
	{
		return isTestMode;
	}

	public String getName()
	{
		return name;
	}

	public String getMessage()
	{
		return message;
	}

	public Person getLauncher()
	{
		return launcher;
	}

	public Person getHalter()
	{
		return halter;
	}

	public String getLastActionUser()
	{
		return lastActionUser;
	}

	public int getDuration()
	{
		return duration;
	}

	public DurationDisplayType getDurationDisplay()
	{
		return durationDisplay;
	}

	public int getAdditionalFillCount()
	{
		return additionalFillCount;
	}

	public EnhancedMessageCompletionStatus getCompletionStatus()
	{
		return completionStatus;
	}

	public void setLauncher(Person launcher)
	{
		this.launcher = launcher;
	}

	public void setMessageDomain(MessageDomain messageDomain)
	{
		this.messageDomain = messageDomain;
	}

	public void setScenario(Scenario scenario)
	{
		this.scenario = scenario;
	}

	public void setDeviceFilters(Set<OrgDeviceName> deviceFilters)
	{
		this.deviceFilters = deviceFilters;
	}

	public boolean isConferenceBridge()
	{
		return conferenceBridge;
	}

	public void setResponses(Map<String,EnhancedMessageResponse> responses)
	{
		// Replaces the whole map; passing null makes getResponses start a fresh empty map.
		this.responses = responses;
	}

	public Scenario getScenario()
	{
		return scenario;
	}

	public NotificationPriority getPriority()
	{
		return priority;
	}

	public boolean isOverrideDeviceHandling()
	{
		return overrideDeviceHandling;
	}

	public boolean isRequireAuthentication()
	{
		return requireAuthentication;
	}

	public VoiceMailOptions getVoiceMailOptions()
	{
		return voiceMailOptions;
	}

	public Boolean getEscalationOverride()
	{
		return escalationOverride;
	}

	public boolean isNotifyInitiation()
	{
		return notifyInitiation;
	}

	public boolean isNotifyConclusion()
	{
		return notifyConclusion;
	}

	public Set<OrgDeviceName> getDeviceFilters()
	{
		// Because the set is created on demand, a setDeviceFilters(null) is undone here: setting
		// null and then getting returns an empty set, not null.
		if (deviceFilters == null)
			deviceFilters = new HashSet<OrgDeviceName>();
		return deviceFilters;
	}

	public Set<FileAttachment> getAttachments()
	{
		// Follows the same on-demand rule as the device filters; the returned set is the live
		// field, so adding to it changes this message.
		if (attachments == null)
			attachments = new HashSet<FileAttachment>();
		return attachments;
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

	public void setCreationTime(Date creationTime)
	{
		this.creationTime = creationTime;
	}

	public Organization getOrganization()
	{
		return organization;
	}

	public long getEventId()
	{
		return eventId;
	}

	public SourceNotification getNotification()
	{
		return notification;
	}

	public String getIncidentId()
	{
		return incidentId;
	}

	public MessageDomain getMessageDomain()
	{
		return messageDomain;
	}

	public boolean isBypassPhoneIntro()
	{
		return bypassPhoneIntro;
	}

	public void setHalter(Person halter)
	{
		this.halter = halter;
	}

	public void setAdditionalFillCount(int additionalFillCount)
	{
		this.additionalFillCount = additionalFillCount;
	}

	public void setDuration(int duration)
	{
		this.duration = duration;
	}

	public void setDurationDisplay(DurationDisplayType durationDisplay)
	{
		this.durationDisplay = durationDisplay;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNotifyInitiation(boolean notifyInitiation)
	{
		this.notifyInitiation = notifyInitiation;
	}

	public void setNotifyConclusion(boolean notifyConclusion)
	{
		this.notifyConclusion = notifyConclusion;
	}

	public void setOrganization(Organization organization)
	{
		this.organization = organization;
	}

	public void setOverrideDeviceHandling(boolean overrideDeviceHandling)
	{
		this.overrideDeviceHandling = overrideDeviceHandling;
	}

	public void setEscalationOverride(Boolean escalationOverride)
	{
		this.escalationOverride = escalationOverride;
	}

	public void setRequireAuthentication(boolean requireAuthentication)
	{
		this.requireAuthentication = requireAuthentication;
	}

	public void setVoiceMailOptions(VoiceMailOptions voiceMailOptions)
	{
		this.voiceMailOptions = voiceMailOptions;
	}

	public void setBypassPhoneIntro(boolean bypassPhoneIntro)
	{
		this.bypassPhoneIntro = bypassPhoneIntro;
	}

	public void setConferenceBridgeType(ConferenceBridgeType conferenceBridgeType)
	{
		this.conferenceBridgeType = conferenceBridgeType;
	}

	public void setExternalBridgeNumber(String externalBridgeNumber)
	{
		this.externalBridgeNumber = externalBridgeNumber;
	}

	public void setExternalConferencePhoneNumber(String externalConferencePhoneNumber)
	{
		this.externalConferencePhoneNumber = externalConferencePhoneNumber;
	}

	public void setPauseBeforeBridgeNumber(Integer pauseBeforeBridgeNumber)
	{
		this.pauseBeforeBridgeNumber = pauseBeforeBridgeNumber;
	}

	public void setDialAfterBridgeNumber(String dialAfterBridgeNumber)
	{
		this.dialAfterBridgeNumber = dialAfterBridgeNumber;
	}

	public void setPriority(NotificationPriority priority)
	{
		this.priority = priority;
	}

	public void setUniqueRecipients(boolean uniqueRecipients)
	{
		this.uniqueRecipients = uniqueRecipients;
	}

	public void setAttachments(Set<FileAttachment> attachments)
	{
		this.attachments = attachments;
	}

	public void setIsTestMode(boolean isTestMode)
	{
		this.isTestMode = isTestMode;
	}

	public void setEventId(long eventId)
	{
		this.eventId = eventId;
	}

	public void setIncidentId(String incidentId)
	{
		this.incidentId = incidentId;
	}

	public void addRecipient(Recipient recipient, int fillCount)
	{
		// Goes through getRecipients so that the list exists. Each new
		// EnhancedMessageRecipientImpl holds this message, the recipient and fillCount, so adding
		// one recipient twice gives two entries.
		getRecipients().add(new EnhancedMessageRecipientImpl(this, recipient, fillCount));
	}

	public List<EnhancedMessageRecipient> getRecipients()
	{
		// Created on the first call and shared after that, so callers edit the stored list itself.
		if (recipients == null)
			recipients = new ArrayList<EnhancedMessageRecipient>();
		return recipients;
	}

	public void addResponse(EnhancedMessageResponse response)
	{
		// Keys by response.getName(), so a second response with the same name replaces the first;
		// a null response throws NullPointerException before anything is stored.
		getResponses().put(response.getName(), response);
	}

	public Map<String, EnhancedMessageResponse> getResponses()
	{
		// A HashMap, so iteration does not follow insertion order and a null name is accepted as a
		// key.
		if (responses == null)
			responses = new HashMap<String, EnhancedMessageResponse>();
		return responses;
	}

	public void addMonitor(EnhancedMessageMonitor monitor)
	{
		// Appends to the eager list, so the same monitor added twice appears twice.
		monitors.add(monitor);
	}

	public void addPredicate(EnhancedMessagePredicate predicate)
	{
		// Stored as a Predicate through getPredicates, so getPredicateByName can find it.
		getPredicates().add(predicate);
	}

	public List<Predicate> getPredicates()
	{
		if (predicates == null)
			predicates = new ArrayList<Predicate>();
		return predicates;
	}

	public Predicate getPredicateByName(String name)
	{
		// Scans the list in order, and the first predicate whose name equals the argument wins;
		// e.g. of two named "zone", the earlier one is returned. A null name never matches, so the
		// result is null.
		for (Predicate predicate : getPredicates())
			if (name != null && name.equals(predicate.getName()))
				return predicate;
		return null;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
