/*
 * Checked base exception: it extends Exception, so callers must catch or declare it.
 */
package com.mitebex.apex.exceptions;

public class AlarmPointException extends Exception
{
    private static final long serialVersionUID = 1L;

    public AlarmPointException(String message)
    {
        super(message);
    }
}
