/*
 * The read side of a lock that has been set: its condition and the permission that overrides it,
 * which ExternalDataLockPolicy reads.
 */
package com.mitebex.apex.model.datalock;

import com.mitebex.apex.model.location.Organization;

/**
 * A lock on data an organization takes from an outside source: the data may be
 * changed only by those holding the override permission.
 */
public interface ExternalDataLock {

    String getCondition();
    long getOverridePermission();
}
