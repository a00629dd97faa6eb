/*
 * Unchecked AlarmPointRuntimeException subtype that adds only its type. Its constructors pass a
 * message, a cause or both straight to the parent, which keeps the cause in the chain.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointDatabaseAccessException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointDatabaseAccessException(String message)
    {
        super(message);
    }

    public AlarmPointDatabaseAccessException(Throwable cause)
    {
        super(cause);
    }

    public AlarmPointDatabaseAccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
