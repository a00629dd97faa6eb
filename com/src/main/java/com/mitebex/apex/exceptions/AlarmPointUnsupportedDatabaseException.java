/*
 * Unchecked AlarmPointRuntimeException subtype that adds only its type; it is raised bare or with
 * a message forwarded to the parent.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointUnsupportedDatabaseException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointUnsupportedDatabaseException()
    {
        super();
    }

    public AlarmPointUnsupportedDatabaseException(String message)
    {
        super(message);
    }
}
