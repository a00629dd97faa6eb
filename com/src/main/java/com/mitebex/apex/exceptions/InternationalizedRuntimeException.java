/*
 * Unchecked, but not an AlarmPointRuntimeException. The message joins the key and the text, so
 * ("k", "t") gives "k: t".
 */
package com.mitebex.apex.exceptions;

public class InternationalizedRuntimeException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public InternationalizedRuntimeException(String messageKey, String technicalMessage)
    {
        super(messageKey + ": " + technicalMessage);
    }
}
