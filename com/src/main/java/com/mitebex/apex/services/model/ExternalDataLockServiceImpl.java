/*
 * Serves an organization's external data locks by joining lock descriptions from a registry, keyed
 * by object type, with locks stored through a DAO. Read paths pair each description with the
 * organization's stored lock, if any, as an ExternalDataLockPolicy and wrap those in a named
 * ExternalDataGroup. Write paths turn a policy's locked flag into creating or removing a stored
 * lock. getAffectingLocks trims an organization's stored locks to those the given person cannot
 * override. Both collaborators are injected through setters and must be set before any service
 * call, since every call reaches them through the getters.
 */
package com.mitebex.apex.services.model;

import com.mitebex.apex.dao.ExternalDataLockDAO;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.datalock.DataLockDescriptionRegistry;
import com.mitebex.apex.model.datalock.ExternalDataGroup;
import com.mitebex.apex.model.datalock.ExternalDataLock;
import com.mitebex.apex.model.datalock.ExternalDataLockDescription;
import com.mitebex.apex.model.datalock.ExternalDataLockImpl;
import com.mitebex.apex.model.datalock.ExternalDataLockPolicy;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExternalDataLockServiceImpl implements ExternalDataLockService
{

    /**
     * Supplies stored locks, removal, saving and per-person override checks; stays null until
     * setExternalDataLockDAO is called.
     */
    private ExternalDataLockDAO externalDataLockDAO;
    
    /**
     * Maps object types to their lock descriptions; stays null until
     * setDataLockDescriptionRegistry is called.
     */
    private DataLockDescriptionRegistry dataLockDescriptionRegistry;

    /*
     * Lock group type names, kept in encoded form and decoded on class load.
     */
    private static final String[] GROUP_TYPES = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * XORs each character with a key chosen by its index modulo 5, cycling through 40, 94, 1, 69,
     * 89. For example, index 7 gives 7 % 5 = 2 and so key 1. XOR is its own inverse, so the same
     * routine both encodes and decodes.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 1;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes each decoded name the same String instance as any equal literal or
        // interned string.
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ExternalDataLock> getActiveLocks(Organization organization)
    {
        return getExternalDataLockDAO().getAllPersistedLocksForOrg(organization);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ExternalDataLock> getAffectingLocks(Person approvingPerson)
    {
        // The list returned by the DAO is pruned in place through its iterator, so it must support
        // Iterator.remove, and the same list object is returned.
        List<ExternalDataLock> activeLocks = getActiveLocks(approvingPerson.getOrganization());
        
        Iterator<ExternalDataLock> it = activeLocks.iterator();
        
        // Caches, per override permission id, whether the person holds that override. The DAO is
        // then asked only once per distinct permission: three locks sharing permission 5 cause one
        // DAO call, and the first answer decides all three.
        Map<Long, Boolean> permOverride = new HashMap<Long, Boolean>();
        
        while (it.hasNext())
        {
            ExternalDataLock lock = it.next();
            
            // A cached TRUE removes the lock without another DAO call, and a cached FALSE keeps
            // it.
            if (permOverride.containsKey(lock.getOverridePermission()))
            {
                if (permOverride.get(lock.getOverridePermission()))
                {
                    it.remove();
                }
            }
            else
            {
                // This check runs only against the first lock seen with a given permission. Later
                // locks with that permission reuse its answer whatever their other fields hold.
                if (getExternalDataLockDAO().isPersonHasOverride(lock, approvingPerson))
                {
                    permOverride.put(lock.getOverridePermission(), Boolean.TRUE);
                    it.remove();
                }
                else
                {
                    permOverride.put(lock.getOverridePermission(), Boolean.FALSE);    
                }
            }
            
        }
        
        return activeLocks;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<String> getAllSupportedObjects()
    {
        return getDataLockDescriptionRegistry().getAllObjectType();
    }    

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ExternalDataLockPolicy> getLocksForObject(Organization organization, String objectType)
    {
        // Returns an empty list when the registry knows no descriptions for the type.
        Set<ExternalDataLockDescription> descriptions = getDataLockDescriptionRegistry().getDescriptionsByObjectType(objectType); 
        
        List<ExternalDataLockPolicy> policy = new ArrayList<ExternalDataLockPolicy>();
        
        if (descriptions != null)
        {
            for (ExternalDataLockDescription description : descriptions)
            {
                // May be null when the organization has no stored lock of this name. The policy is
                // then built around null, which is how an unlocked description is represented.
                ExternalDataLock existing = getPersistedLock(organization, description.getName());
                
                policy.add(new ExternalDataLockPolicy(organization, existing, description));
            }
        }
        
        return policy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataLock getPersistedLock(Organization organization, String lockName)
    {
        return getExternalDataLockDAO().getPersistedLockByName(organization, lockName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveOrUpdateLock(ExternalDataLockPolicy policy)
    {
        Organization org = policy.getOrganization();
        String name = policy.getName();
        // Looked up directly through the DAO. The locked flag and the existing lock then decide
        // the action: locked and existing leaves the lock as is; unlocked and existing removes it;
        // locked and absent creates it; unlocked and absent does nothing.
        ExternalDataLock existing = getExternalDataLockDAO().getPersistedLockByName(org, name);
               
        boolean isModifyOperation = policy.isLocked();
        if (existing != null)
        {
            if (isModifyOperation)
            {
                // Unmodifiable.  There currently is no way of editing a lock
                return;
            }
            else
            {
                // Unlocking removes the stored lock; isModifyOperation is false here, so the
                // create step below is skipped.
                getExternalDataLockDAO().removeLock(existing);
            }
        }
        
        // Only reached with no stored lock of this name, so exactly one lock per organization and
        // name is created.
        if (isModifyOperation)
        {            
            String condition = policy.getLimitation();
            long overridePerm  = policy.getOverridePermission();
                        
            // Copies the policy's limitation and override permission into a new lock. These values
            // are fixed once saved, because a stored lock is never edited here.
            ExternalDataLockImpl lock = new ExternalDataLockImpl(org, name, condition, overridePerm);
            
            getExternalDataLockDAO().saveOrUpdateLock(lock);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveOrUpdateLockGroup(ExternalDataGroup lockGroup)
    {
        // Applies each policy in list order through saveOrUpdateLock, which looks each lock up
        // again, so a group mixes creations, removals and no-ops freely.
        for (ExternalDataLockPolicy policy : lockGroup.getLocks())
        {
            saveOrUpdateLock(policy);
        }
    }

    public ExternalDataLockDAO getExternalDataLockDAO()
    {
        return externalDataLockDAO;
    }

    public void setExternalDataLockDAO(ExternalDataLockDAO externalDataLockDAO)
    {
        this.externalDataLockDAO = externalDataLockDAO;
    }

    public DataLockDescriptionRegistry getDataLockDescriptionRegistry()
    {
        return dataLockDescriptionRegistry;
    }

    public void setDataLockDescriptionRegistry(DataLockDescriptionRegistry dataLockDescriptionRegistry)
    {
        this.dataLockDescriptionRegistry = dataLockDescriptionRegistry;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getCompanyLockGroup(Organization organization)
    {
        List<ExternalDataLockPolicy> companyLocks = new ArrayList<ExternalDataLockPolicy>();
        // Concatenates the policies of every registered object type in the registry's iteration
        // order. Types with no descriptions add nothing.
        for (String objectType : getDataLockDescriptionRegistry().getAllObjectType())
        {
            companyLocks.addAll(getLocksForObject(organization, objectType));
        }
        
        // The combined group takes its name from GROUP_TYPES[10], not from any single object type.
        return new ExternalDataGroup(GROUP_TYPES[10], companyLocks); 
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getEmailDeviceLockGroup(Organization organization)
    {
        // The same GROUP_TYPES entry is both the object type queried and the group's name. The
        // same pattern holds in each single-type group getter below, each with its own index.
        List<ExternalDataLockPolicy> emailDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[2]);
        
        return new ExternalDataGroup(GROUP_TYPES[2], emailDeviceLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getGenericDeviceLockGroup(Organization organization)
    {
        // Uses index 7 for both the query and the group name.
        List<ExternalDataLockPolicy> genericDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[7]);
        
        return new ExternalDataGroup(GROUP_TYPES[7], genericDeviceLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getGroupLockGroup(Organization organization)
    {
        // Uses index 5 for both the query and the group name.
        List<ExternalDataLockPolicy> groupLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[5]);
        
        return new ExternalDataGroup(GROUP_TYPES[5], groupLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getIMDeviceLockGroup(Organization organization)
    {
        // Uses index 8 for both the query and the group name.
        List<ExternalDataLockPolicy> imDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[8]);
        
        return new ExternalDataGroup(GROUP_TYPES[8], imDeviceLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getNumericPagerDeviceLockGroup(Organization organization)
    {
        // Uses index 0 for both the query and the group name.
        List<ExternalDataLockPolicy> numericPagerDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[0]);
        
        return new ExternalDataGroup(GROUP_TYPES[0], numericPagerDeviceLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getPersonLockGroup(Organization organization)
    {
        // Uses index 9 for both the query and the group name.
        List<ExternalDataLockPolicy> personLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[9]);
        
        return new ExternalDataGroup(GROUP_TYPES[9], personLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getTeamLockGroup(Organization organization)
    {
        // Uses index 4 for both the query and the group name.
        List<ExternalDataLockPolicy> teamLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[4]);
        
        return new ExternalDataGroup(GROUP_TYPES[4], teamLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getTextPagerDeviceLockGroup(Organization organization)
    {
        // Uses index 3 for both the query and the group name.
        List<ExternalDataLockPolicy> textPagerDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[3]);
        
        return new ExternalDataGroup(GROUP_TYPES[3], textPagerDeviceLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getTextPhoneDeviceLockGroup(Organization organization)
    {
        // Uses index 1 for both the query and the group name.
        List<ExternalDataLockPolicy> textPhoneDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[1]);
        
        return new ExternalDataGroup(GROUP_TYPES[1], textPhoneDeviceLocks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getVoiceDeviceLockGroup(Organization organization)
    {
        // Uses index 6 for both the query and the group name.
        List<ExternalDataLockPolicy> voiceDeviceLocks = getLocksForObject(organization,
                                                                          GROUP_TYPES[6]);
        
        return new ExternalDataGroup(GROUP_TYPES[6], voiceDeviceLocks);
    }

    /**
     * 
     * {@inheritDoc}
     */
    @Override
    public ExternalDataGroup getLockGroupForObjectType(Organization organization, String _objectType)
    {
        // Defaults to an empty list, so an empty, null or unregistered type yields an empty group
        // rather than an error.
        List<ExternalDataLockPolicy> locks = new ArrayList<ExternalDataLockPolicy>();
        // The empty check runs first, so the registry's type collection is only searched for a
        // non-empty name.
        if (!StringUtility.isEmptyString(_objectType) && getAllSupportedObjects().contains(_objectType))
        {
            locks = getLocksForObject(organization, _objectType);
        }
        
        // The group is named with the caller's string even when that type was rejected, so the
        // name may be empty or null.
        return new ExternalDataGroup(_objectType, locks);
    }
}
