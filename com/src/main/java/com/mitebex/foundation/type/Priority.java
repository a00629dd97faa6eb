/*
 * Three priority levels in ascending order; getName returns the constant's declared name.
 */
package com.mitebex.foundation.type;

public enum Priority
{
    LOW, MEDIUM, HIGH;

    public String getName()
    {
        return name();
    }
}
