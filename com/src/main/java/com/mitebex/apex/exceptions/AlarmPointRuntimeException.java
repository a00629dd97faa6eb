/*
 * Unchecked base that most exception types in this package extend. Its four constructors mirror
 * those of RuntimeException, so no message, a message, a cause, or a message and a cause all pass
 * straight through.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointRuntimeException()
    {
        super();
    }

    public AlarmPointRuntimeException(String message)
    {
        super(message);
    }

    public AlarmPointRuntimeException(Throwable cause)
    {
        super(cause);
    }

    public AlarmPointRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
