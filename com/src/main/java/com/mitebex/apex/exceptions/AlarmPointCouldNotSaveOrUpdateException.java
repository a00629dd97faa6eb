/*
 * Unchecked AlarmPointRuntimeException subtype with no state of its own; its one constructor
 * forwards the message.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointCouldNotSaveOrUpdateException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointCouldNotSaveOrUpdateException(String message)
    {
        super(message);
    }
}
