/*
 * Unchecked AlarmPointRuntimeException subtype that adds only its type; the constructor passes the
 * message up.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointUninitializedException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointUninitializedException(String message)
    {
        super(message);
    }
}
