/*
 * Unchecked AlarmPointRuntimeException subtype that adds only its type; the constructor passes the
 * message up.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointDatabaseException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointDatabaseException(String message)
    {
        super(message);
    }
}
