package com.mitebex.apex.model.notifications.group;

import com.mitebex.apex.model.notifications.RecipientNotification;

/**
 * GroupNotification.
 */
public interface GroupNotification extends RecipientNotification
{
}
