/*
 * The serializable form of a lock set by an organization, keeping its organization, name,
 * condition and override permission. Only the condition and the permission are read back, through
 * the ExternalDataLock methods that ExternalDataLockPolicy calls.
 */
package com.mitebex.apex.model.datalock;

import java.io.Serializable;

import com.mitebex.apex.model.location.Organization;

public class ExternalDataLockImpl implements ExternalDataLock, Serializable {

    private static final long serialVersionUID = 1L;

    private Organization organization;
    private String name;
    private String condition;
    private long overridePermission;

    public ExternalDataLockImpl() {
    }

    public ExternalDataLockImpl(Organization organization, String name, String condition, long overridePermission) {
        this.organization = organization;
        this.name = name;
        this.condition = condition;
        this.overridePermission = overridePermission;
    }

    public String getCondition() {
        return condition;
    }

    public long getOverridePermission() {
        return overridePermission;
    }
}
