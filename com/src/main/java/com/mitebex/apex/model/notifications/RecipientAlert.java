package com.mitebex.apex.model.notifications;

/**
 * RecipientAlert.
 */
public interface RecipientAlert extends Alert
{
}
