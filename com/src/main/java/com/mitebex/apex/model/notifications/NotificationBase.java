/*
 * Holds the state that every kind of notification shares, and moves a NotificationEvent through
 * the tree. process updates this node's delivery status, escalation level or terminated flag, then
 * calls process on each notification that publish returns, so one event starting at a node walks
 * down to the leaves. Subclasses fix the category in their constructors, and the category checks
 * read it. The collections are created on first access, so those getters never return null.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.AlarmPointModelObject;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The common state and handling of the notifications.
 */
public abstract class NotificationBase extends AlarmPointModelObject implements Notification
{
	private String lastResponseValue;
	private int invalidResponseCount;
	private List<NotificationResponse> notificationResponses;
	private int escalationLevel;
	private int numberOfAttemptsMade;
	private NotificationCategory category;
	private Set<Notification> children;
	private Notification parent;
	private Event event;
	private NotificationType type;
	private DeliveryStatus deliveryStatus;
	private Recipient recipient;
	private Recipient intendedRecipient;
	/**
	 * Set by a TIMED_OUT event; from then on process returns at once, so later events neither
	 * change this node nor reach its children through it.
	 */
	private boolean terminated;

	public String getLastResponseValue()
	{
		return lastResponseValue;
	}

	public int getInvalidResponseCount()
	{
		return invalidResponseCount;
	}

	public void setInvalidResponseCount(int invalidResponseCount)
	{
		this.invalidResponseCount = invalidResponseCount;
	}

	public List<NotificationResponse> getNotificationResponses()
	{
		// Created on the first call, so callers can add to the returned list and the additions
		// stay with this notification.
		if (notificationResponses == null)
			notificationResponses = new ArrayList<NotificationResponse>();
		return notificationResponses;
	}

	public int getEscalationLevel()
	{
		return escalationLevel;
	}

	public int getNumberOfAttemptsMade()
	{
		return numberOfAttemptsMade;
	}

	public boolean isInitiation()
	{
		return type == NotificationType.INITIATION;
	}

	public boolean isConclusion()
	{
		return type == NotificationType.CONCLUSION;
	}

	public boolean isInitiationOrConclusion()
	{
		return isInitiation() || isConclusion();
	}

	public boolean isRecipientNotification()
	{
		// Decided by the Java type, not by the category: DeviceNotification and TeamNotification
		// count, while SourceNotification does not.
		return this instanceof RecipientNotification;
	}

	public boolean isDeviceNotification()
	{
		return category == NotificationCategory.DEVICE;
	}

	public boolean isPersonNotification()
	{
		return category == NotificationCategory.PERSON;
	}

	public boolean isTeamNotification()
	{
		return category == NotificationCategory.TEAM;
	}

	public boolean isGroupNotification()
	{
		return category == NotificationCategory.GROUP;
	}

	public NotificationCategory getCategory()
	{
		return category;
	}

	public void setCategory(NotificationCategory category)
	{
		this.category = category;
	}

	public Set<Notification> getChildren()
	{
		if (children == null)
			children = new HashSet<Notification>();
		return children;
	}

	public Set<Notification> getChildrenRecursive()
	{
		// Depth-first pre-order: each child comes before its own descendants, and the
		// LinkedHashSet keeps that order and drops a node reached twice. Example: children A and
		// B, where A has child C, give A, C, B, with the order of A and B set by the HashSet of
		// children.
		Set<Notification> result = new LinkedHashSet<Notification>();
		for (Notification child : getChildren())
		{
			result.add(child);
			result.addAll(child.getChildrenRecursive());
		}
		return result;
	}

	public RecipientNotification getAncestorRecipientNotification()
	{
		// Starts at the parent, so a recipient notification never returns itself; null when no
		// ancestor is one.
		for (Notification n = getParent(); n != null; n = n.getParent())
			if (n instanceof RecipientNotification)
				return (RecipientNotification) n;
		return null;
	}

	public long getRecipientId()
	{
		// 0 stands for no recipient.
		return recipient == null ? 0 : recipient.getId();
	}

	public Notification getParent()
	{
		return parent;
	}

	public Event getEvent()
	{
		return event;
	}

	public void setType(NotificationType type)
	{
		this.type = type;
	}

	public DeliveryStatus getDeliveryStatus()
	{
		return deliveryStatus;
	}

	public Recipient getRecipient()
	{
		return recipient;
	}

	public Recipient getIntendedRecipient()
	{
		// Falls back to the recipient when no separate intended recipient is set.
		return intendedRecipient != null ? intendedRecipient : recipient;
	}

	public boolean isTerminated()
	{
		return terminated;
	}

	/**
	 * Applies the event to this notification, then hands it on to the notifications it publishes to.
	 */
	public void process(NotificationEvent notificationEvent)
	{
		// A terminated node drops the event before changing anything or publishing it.
		if (isTerminated())
			return;
		NotificationEventStatus status = notificationEvent.getStatus();
		// At most one change per event; RESUME and SUSPEND leave this node as it is but are still
		// published.
		if (status == NotificationEventStatus.RECEIVED_RESPONSE)
			deliveryStatus = DeliveryStatus.RESPONDED;
		else if (status == NotificationEventStatus.ESCALATE)
			escalationLevel++;
		else if (status == NotificationEventStatus.TIMED_OUT)
			terminated = true;
		// Each target applies the event and publishes it again, so one call reaches the whole
		// subtree unless a node stops it.
		for (Notification target : publish(notificationEvent))
			target.process(notificationEvent);
	}

	/**
	 * The notifications the event passes on to: the children, for all but a response, which stays with its recipient.
	 */
	public Set<Notification> publish(NotificationEvent notificationEvent)
	{
		// A response gets an empty set, so it changes only this node and goes no further.
		if (notificationEvent.getStatus() == NotificationEventStatus.RECEIVED_RESPONSE)
			return new HashSet<Notification>();
		// Copies the children, so changes to the child set during processing do not affect the
		// loop in process.
		return new HashSet<Notification>(getChildren());
	}
}
