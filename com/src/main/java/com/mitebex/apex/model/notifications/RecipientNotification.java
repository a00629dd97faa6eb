/*
 * Narrows Notification to notifications addressed to a recipient, adding response tracking (last
 * value, invalid count, stored responses), escalation level, attempt count and the recipient
 * itself. NotificationBase.isRecipientNotification is true exactly for implementers of this
 * interface, so a class gains that status only by declaring it.
 */
package com.mitebex.apex.model.notifications;

import com.mitebex.apex.model.Recipient;
import java.util.List;
import java.util.Set;

/**
 * A notification sent to a recipient.
 */
public interface RecipientNotification extends Notification
{
	String getLastResponseValue();

	int getInvalidResponseCount();

	void setInvalidResponseCount(int invalidResponseCount);

	boolean isDeviceNotification();

	boolean isPersonNotification();

	DeliveryStatus getDeliveryStatus();

	Recipient getRecipient();

	boolean isTeamNotification();

	boolean isGroupNotification();

	Set<Notification> getChildren();

	List<NotificationResponse> getNotificationResponses();

	RecipientNotification getAncestorRecipientNotification();

	long getRecipientId();

	long getId();

	int getEscalationLevel();

	int getNumberOfAttemptsMade();

	Recipient getIntendedRecipient();
}
