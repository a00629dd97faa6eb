/*
 * Unchecked AlarmPointRuntimeException subtype that adds only its type; it is raised bare or with
 * a message.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointNotFoundException extends AlarmPointRuntimeException
{
    private static final long serialVersionUID = 1L;

    public AlarmPointNotFoundException()
    {
        super();
    }

    public AlarmPointNotFoundException(String message)
    {
        super(message);
    }
}
