/*
 * Root of a notification tree, categorised SOURCE, holding what goes out for an event and to whom.
 * It keeps scripts and content both generic and per device type, a priority, device filters, and
 * recipients both as objects and as names. It does not implement RecipientNotification, so
 * isRecipientNotification is false for it and getAncestorRecipientNotification passes over it. The
 * list and map getters return the live collections, so callers fill them in place.
 */
package com.mitebex.apex.model.notifications.source;

import com.mitebex.apex.component.communication.NotificationCommodity;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.devices.DeviceType;
import com.mitebex.apex.model.notifications.NotificationBase;
import com.mitebex.apex.model.notifications.NotificationCategory;
import com.mitebex.apex.model.notifications.NotificationPriority;
import com.mitebex.apex.model.scripts.Script;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The notification at the root of the tree of an event: what is sent and to whom.
 */
public class SourceNotification extends NotificationBase
{
	private long eventId;
	private boolean active;
	private Script presentationScript;
	private Script responseScript;
	/**
	 * Null until getDeviceFilters first runs and creates it.
	 */
	private List<String> deviceFilters;
	private NotificationCommodity genericContent;
	private boolean allowOutOfCoverageNotifications;
	private NotificationPriority priority;
	/**
	 * A HashSet, so duplicates are judged by Recipient's equals and hashCode.
	 */
	private Set<Recipient> recipients = new HashSet<Recipient>();
	/**
	 * One script per device type; setDeviceTypePresentationScript replaces any earlier script for
	 * the same type.
	 */
	private Map<DeviceType, Script> deviceTypePresentationScripts = new HashMap<DeviceType, Script>();
	private List<String> targetedRecipients;
	private List<String> validatedDeviceNames = new ArrayList<String>();
	private Map<DeviceType, NotificationCommodity> deviceContent = new HashMap<DeviceType, NotificationCommodity>();

	public SourceNotification()
	{
		setCategory(NotificationCategory.SOURCE);
	}

	public long getEventId()
	{
		return eventId;
	}

	public boolean isActive()
	{
		return active;
	}

	public void setPresentationScript(Script presentationScript)
	{
		this.presentationScript = presentationScript;
	}

	public void setResponseScript(Script responseScript)
	{
		this.responseScript = responseScript;
	}

	public List<String> getDeviceFilters()
	{
		if (deviceFilters == null)
			deviceFilters = new ArrayList<String>();
		return deviceFilters;
	}

	public List<String> getValidatedDeviceNames()
	{
		if (validatedDeviceNames == null)
			validatedDeviceNames = new ArrayList<String>();
		return validatedDeviceNames;
	}

	public NotificationCommodity getGenericContent()
	{
		return genericContent;
	}

	public Map<DeviceType, NotificationCommodity> getDeviceContent()
	{
		// The live map is returned, so callers put per-device-type content straight into it.
		if (deviceContent == null)
			deviceContent = new HashMap<DeviceType, NotificationCommodity>();
		return deviceContent;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setAllowOutOfCoverageNotifications(boolean allowOutOfCoverageNotifications)
	{
		this.allowOutOfCoverageNotifications = allowOutOfCoverageNotifications;
	}

	public NotificationPriority getPriority()
	{
		return priority;
	}

	public void setGenericContent(NotificationCommodity genericContent)
	{
		this.genericContent = genericContent;
	}

	public void addRecipient(Recipient recipient)
	{
		// The set is created with the object, so this call never meets a null set.
		recipients.add(recipient);
	}

	/**
	 * Adds the named recipients to the targeted recipients of this notification.
	 */
	public void link(List<String> recipientNames)
	{
		// Keeps first-seen order and skips names already present, including repeats within
		// recipientNames. Example: targeted [a] and input [b, a, b] give [a, b]. A null list
		// throws NullPointerException in the loop.
		for (String name : recipientNames)
			if (!getTargetedRecipients().contains(name))
				getTargetedRecipients().add(name);
	}

	public List<String> getTargetedRecipients()
	{
		// Created on first call; link goes through this getter, so it never sees a null list.
		if (targetedRecipients == null)
			targetedRecipients = new ArrayList<String>();
		return targetedRecipients;
	}

	public void setDeviceTypePresentationScript(DeviceType deviceType, Script script)
	{
		// A null device type is accepted as a key, since HashMap allows it.
		deviceTypePresentationScripts.put(deviceType, script);
	}
}
