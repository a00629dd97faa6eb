/*
 * Fixed keys for log messages, such as a missing recipient.
 */
package com.mitebex.apex.model.notifications;

/**
 * LogMessages.
 */
public enum LogMessages
{
	INTERPRETER_HALT_DUE_TO_DATABASE_ERROR,
	INVALID_HOST_FOR_URL_ALIAS,
	NO_RECIPIENT;
}
