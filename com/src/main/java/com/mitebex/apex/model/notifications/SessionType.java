/*
 * Kinds of session; only outbound is defined.
 */
package com.mitebex.apex.model.notifications;

/**
 * SessionType.
 */
public enum SessionType
{
	OUTBOUND;
}
