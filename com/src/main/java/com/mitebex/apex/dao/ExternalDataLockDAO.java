/*
 * Declares persistence calls for ExternalDataLock records that are scoped to an Organization:
 * listing all locks and finding one by name for an org, checking whether a Person has an override
 * on a lock, and saving, updating or removing a single lock.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.location.Organization;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ExternalDataLockDAOImpl}.
 */
public interface ExternalDataLockDAO {

    List<ExternalDataLock> getAllPersistedLocksForOrg(Organization org);
    ExternalDataLock getPersistedLockByName(Organization org, String externalDataLockName);
    boolean isPersonHasOverride(ExternalDataLock lock, Person p);
    void removeLock(ExternalDataLock lock);
    void saveOrUpdateLock(ExternalDataLock lock);
}
