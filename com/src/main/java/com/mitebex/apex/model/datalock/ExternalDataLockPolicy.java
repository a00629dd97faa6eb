/*
 * Joins a lock description with the lock the organization has set, or with null where none is set.
 * Each answer comes from the lock when there is one and from the description otherwise.
 */
package com.mitebex.apex.model.datalock;

import com.mitebex.apex.model.location.Organization;

/**
 * A lock that can be set for an organization, and whether it is set.
 */
public class ExternalDataLockPolicy {

    private final Organization organization;
    private final ExternalDataLock lock;
    private final ExternalDataLockDescription description;

    public ExternalDataLockPolicy(Organization organization, ExternalDataLock lock,
            ExternalDataLockDescription description) {
        this.organization = organization;
        this.lock = lock;
        this.description = description;
    }

    public Organization getOrganization() {
        return organization;
    }

    public String getName() {
        // Always takes the name from the description, so the description must not be null.
        return description.getName();
    }

    /** Whether the organization has set this lock. */
    public boolean isLocked() {
        return lock != null;
    }

    public String getLimitation() {
        // With a lock set, its condition is returned; without one, the description's limitation is
        // returned.
        return lock != null ? lock.getCondition() : description.getLimitation();
    }

    public long getOverridePermission() {
        return lock != null ? lock.getOverridePermission() : description.getOverridePermission();
    }
}
