/*
 * Serializable link from an organization to one TimeZone it offers.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * A time zone an organization offers to its users.
 */
public class OrgTimeZone implements Serializable {

    private static final long serialVersionUID = 1L;

    private TimeZone timeZone;

    public TimeZone getTimeZone() {
        return timeZone;
    }
}
