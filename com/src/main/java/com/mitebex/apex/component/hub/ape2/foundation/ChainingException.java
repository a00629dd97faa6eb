/*
 * Declares no constructor, so only the no-argument form exists and a cause can be attached only
 * through initCause.
 */
package com.mitebex.apex.component.hub.ape2.foundation;

/** An exception that is chained to the one it was caused by. */
public class ChainingException extends Exception
{
    private static final long serialVersionUID = 1L;

    /** Switch read by the message code; off. */
    public static boolean z;
}
