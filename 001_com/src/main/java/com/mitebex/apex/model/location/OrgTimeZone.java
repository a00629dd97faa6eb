package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * A time zone an organization offers to its users.
 */
public class OrgTimeZone implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Organization organization;
    private TimeZone timeZone;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }
}
