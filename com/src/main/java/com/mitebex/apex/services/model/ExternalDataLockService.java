/*
 * Declares external data-lock operations scoped to an Organization. It lists active locks, the
 * locks affecting an approving Person, the lock policies for an object type and a single persisted
 * lock by name. It saves policies and lock groups, and returns one ExternalDataGroup per kind of
 * object. A caller picks a group through a fixed per-kind getter or through
 * getLockGroupForObjectType with a type string.
 */
package com.mitebex.apex.services.model;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataGroup;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.datalock.ExternalDataLockPolicy;
import com.mitebex.apex.model.location.Organization;

import java.util.Collection;
import java.util.List;

public interface ExternalDataLockService {

    List<ExternalDataLock> getActiveLocks(Organization organization);

    List<ExternalDataLock> getAffectingLocks(Person approvingPerson);

    /**
     * This is the only query here that takes neither an Organization nor a Person.
     */
    Collection<String> getAllSupportedObjects();

    List<ExternalDataLockPolicy> getLocksForObject(Organization organization, String objectType);

    /**
     * lockName selects a single ExternalDataLock rather than a list.
     */
    ExternalDataLock getPersistedLock(Organization organization, String lockName);

    /**
     * Policies are saved through saveOrUpdateLock and groups through saveOrUpdateLockGroup; both
     * return nothing.
     */
    void saveOrUpdateLock(ExternalDataLockPolicy policy);

    void saveOrUpdateLockGroup(ExternalDataGroup lockGroup);

    ExternalDataGroup getCompanyLockGroup(Organization organization);

    ExternalDataGroup getEmailDeviceLockGroup(Organization organization);

    ExternalDataGroup getGenericDeviceLockGroup(Organization organization);

    ExternalDataGroup getGroupLockGroup(Organization organization);

    ExternalDataGroup getIMDeviceLockGroup(Organization organization);

    ExternalDataGroup getNumericPagerDeviceLockGroup(Organization organization);

    ExternalDataGroup getPersonLockGroup(Organization organization);

    ExternalDataGroup getTeamLockGroup(Organization organization);

    ExternalDataGroup getTextPagerDeviceLockGroup(Organization organization);

    ExternalDataGroup getTextPhoneDeviceLockGroup(Organization organization);

    ExternalDataGroup getVoiceDeviceLockGroup(Organization organization);

    /**
     * Selects a group by a String object type instead of through one of the fixed per-kind methods
     * above; the parameter keeps its leading underscore.
     */
    ExternalDataGroup getLockGroupForObjectType(Organization organization, String _objectType);
}

