/*
 * Carries only a message text; APXMLHandler builds it from the cause's toString, so the cause's
 * stack trace is not kept.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

/** An APEX XML message is missing, malformed or cannot be handled. */
public class APXMLException extends Exception
{
    private static final long serialVersionUID = 1L;

    public APXMLException(String message)
    {
        super(message);
    }
}
