/*
 * Unchecked exception that carries only a text message; callers need not declare it, since it
 * extends AlarmPointRuntimeException.
 */
package com.mitebex.apex.model.event;

import com.mitebex.apex.exceptions.AlarmPointRuntimeException;

/**
 * Thrown where an XML element is not the message it is read as.
 */
public class MessageElementException extends AlarmPointRuntimeException
{
	private static final long serialVersionUID = 1L;

	public MessageElementException(String message)
	{
		super(message);
	}
}
