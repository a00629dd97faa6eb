package com.mitebex.apex.model.notifications.group;

import com.mitebex.apex.model.notifications.Alert;

/**
 * GroupAlert.
 */
public interface GroupAlert extends Alert
{
}
