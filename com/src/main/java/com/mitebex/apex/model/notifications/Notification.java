/*
 * Defines a node in a notification tree, with a parent, children, an event and a category. Callers
 * pass NotificationEvent objects to process, which implementations apply and hand down the tree,
 * while getChildrenRecursive flattens everything below a node.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.event.Event;
import java.util.Set;

/**
 * A notification of an event, part of a tree that goes from the source notification down to the devices.
 */
public interface Notification
{
	boolean isInitiation();

	boolean isConclusion();

	boolean isRecipientNotification();

	boolean isTerminated();

	Event getEvent();

	long getId();

	NotificationCategory getCategory();

	Set<Notification> getChildren();

	DeliveryStatus getDeliveryStatus();

	void setId(long id);

	void process(NotificationEvent notificationEvent);

	Notification getParent();

	boolean isInitiationOrConclusion();

	Set<Notification> getChildrenRecursive();

	void setType(NotificationType type);
}
