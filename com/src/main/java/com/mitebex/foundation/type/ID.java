/*
 * Wraps a textual identifier so it can be serialized; toString returns the wrapped text as given,
 * null included.
 */
package com.mitebex.foundation.type;

import java.io.Serializable;

/** An identifier given as text. */
public class ID implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String value;

    public ID(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        return value;
    }
}
