/*
 * Unchecked AlarmPointRuntimeException subtype that adds only its type. It can be raised bare,
 * with a message or wrapping a cause, and each is forwarded to the parent.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointInvalidArgumentException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointInvalidArgumentException()
    {
        super();
    }

    public AlarmPointInvalidArgumentException(String message)
    {
        super(message);
    }

    public AlarmPointInvalidArgumentException(Throwable cause)
    {
        super(cause);
    }
}
