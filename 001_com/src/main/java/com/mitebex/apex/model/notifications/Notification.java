package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.event.Event;
import java.util.Set;

/**
 * Notification.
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
