/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.mitebex.foundation.exceptions;

public class FoundationRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public FoundationRuntimeException(String message)
    {
        super(message);
    }
}
