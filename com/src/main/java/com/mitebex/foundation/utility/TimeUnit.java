/*
 * Lists the two calendar units, days and weeks, that statistics can be grouped by.
 */
package com.mitebex.foundation.utility;

/** Calendar units that statistics are grouped by. */
public enum TimeUnit
{
    DAYS, WEEKS
}
