package com.mitebex.apex.model.messaging;

import java.io.Serializable;

/**
 * NotificationCallbackItem.
 */
public class NotificationCallbackItem implements Serializable
{
}
