/*
 * Persists and looks up administrative groups, their permissions and permission grants through
 * Spring's HibernateTemplate and the Hibernate session. Query texts, session filter names, group
 * names and named query parameters are kept in static strings that pass through decode when the
 * class loads, and the methods read them by constant or by STRINGS index. Save, merge and delete
 * entry points reject a null argument with an exception whose message comes from the log proxy.
 * The two web service group lookups switch a session filter off around a name and organization
 * query, then switch it back on.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.AdministrativeGroupPermissionGrant;
import com.mitebex.apex.access.DefaultAdministrativeGroupImpl;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.dao.AdministrativeGroupDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotRemoveException;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Class that provides administrative group persistence.
 */
public class AdministrativeGroupDAOImpl extends HibernateDaoSupport implements AdministrativeGroupDAO
{
    /**
     * Built once at class load. Indexes 0 and 3 are used as filter names, 1 and 2 as group names,
     * 4 as an error message, and 5 to 7 as named query parameters.
     */
    private static final String STRINGS[] = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
    /**
     * These are instance fields, so they are read from STRINGS only after static initialization
     * has finished.
     */
    private final String WEB_SERVICE_USER_ROLE = STRINGS[2];
    private final String SERVICE_PROVIDER_WEB_SERVICE_USER_ROLE = STRINGS[1];
    
    /**
     * Query that finds AdministrativeGroupPermissions.
     */
    private static final String QUERY_ALL_ADMIN_GROUP_PERMS = decode("");

    private static final String QUERY_ALL_ADMIN_GROUPS = decode("");

    /**
     * Query that finds AdministrativeGroupPermission instances by name.
     */
    private static final String QUERY_ADMIN_GROUP_PERM_BY_NAME = decode("");

    /**
     * Query that finds AdministrativeGroup instances by their name and the org
     * their in.
     */
    private static final String QUERY_ADMIN_GROUP_BY_NAME_AND_ORG = decode("");

    /**
     * Query that finds AdministrativeGroup instances by their role.
     */
    private static final String QUERY_ADMIN_GROUP_BY_ORG_ROLE = decode("");

    /**
     * Query that finds AdministrativeGroup instances based on name and org.
     */
    private static final String QUERY_FIND_BY_EXTERNAL_KEY = decode("");
    
    private static final String QUERY_ADMIN_GROUP_HAS_PERMISSION = decode("");
   
    private static final String QUERY_ROLES_BY_ID = decode("");


    @Override
    public AdministrativeGroup getAdministrativeGroup(long oid)
    {
        // Hibernate get returns null when no row has this id, so callers receive null rather than
        // an exception.
        return (AdministrativeGroup) getHibernateTemplate().get(DefaultAdministrativeGroupImpl.class, Long.valueOf(oid));
    }

    @Override
    public AdministrativeGroup getAdministrativeGroupByOrgName(long orgId, String name)
    {
        // Binds the organization id and then the name positionally. Only the first matching row is
        // returned, and null when nothing matches.
        List result = getHibernateTemplate().find(QUERY_FIND_BY_EXTERNAL_KEY, new Object[] {
            new Long(orgId), name });
        if (result.isEmpty())
            return null;
        else
            return (AdministrativeGroup) result.get(0);
    }

    @Override
    public Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole role)
    {
        if (role == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }
        Collection list = getHibernateTemplate().find(QUERY_ADMIN_GROUP_BY_ORG_ROLE, role);
        // An empty result becomes null, not an empty collection, so callers must check for null.
        if (list.isEmpty())
            return null;
        else
            return list;
    }
    
    @Override
    public void saveOrUpdate(AdministrativeGroup group)
    {
        if (group == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));
        }
        getHibernateTemplate().saveOrUpdate(group);
    }

    /**
     * Attaches the group to the session, falling back to a merge when it cannot be reattached.
     */
    @Override
    public AdministrativeGroup attachAdministrativeGroup(AdministrativeGroup group)
    {
        if (group == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));
        }

        // saveOrUpdate reattaches the caller's instance. If that fails with a DataAccessException,
        // merge copies its state onto a managed instance and returns that one, which may be a
        // different object from the argument.
        try
        {
            getHibernateTemplate().saveOrUpdate(group);
            return group;
        }
        catch (DataAccessException e)
        {
            return getHibernateTemplate().merge(group);
        }
    }

    @Override
    public void persistAdministrativeGroup(AdministrativeGroup group)
    {
        if (group == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));
        }
        // Flushes every pending change in the session, not just this group, and then clear
        // detaches all loaded entities. The group itself is only checked for null.
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    @Override
    public AdministrativeGroup mergeAdministrativeGroup(AdministrativeGroup entity)
    {
        if (entity == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_TEAM));
        }
        // The returned managed copy is the one to keep using, because the argument stays detached.
        return getHibernateTemplate().merge(entity);
    }

    @Override
    public void disassembleMergedAccounts(long id)
    {
    }

    @Override
    public void deleteAdministrativeGroup(AdministrativeGroup group)
    {
        if (group == null)
        {
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_REMOVE_TEAM));
        }
        getHibernateTemplate().delete(group);
    }

    @Override
    public void deleteAdministrativeGroup(long oid)
    {
        // When no group has this id, get yields null and the overload above throws
        // AlarmPointCouldNotRemoveException.
        deleteAdministrativeGroup(getAdministrativeGroup(oid));
    }

    @Override
    public Collection<AdministrativeGroupPermission> getAllAdminGroupPermissions()
    {
        return getHibernateTemplate().find(QUERY_ALL_ADMIN_GROUP_PERMS);
    }

    @Override
    public AdministrativeGroupPermission getAdminGroupPermissionByName(String name)
    {

        if (StringUtility.isEmptyString(name))
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_NAME));
        }
        // Uses the session factory's current session, so a session must be bound to the current
        // context. uniqueResult gives null for no match and throws if more than one row matches.
        Query q = getHibernateTemplate().getSessionFactory().getCurrentSession().createQuery(QUERY_ADMIN_GROUP_PERM_BY_NAME);
        q.setParameter(0, name);
        return (AdministrativeGroupPermission) q.uniqueResult();
    }

    @Override
    public AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization org)
    {
        if (StringUtility.isEmptyString(name))
        {
            // This message comes straight from STRINGS[4] rather than from the log proxy.
            throw new AlarmPointInvalidArgumentException(STRINGS[4]);
        }
        // Parameter 0 is the name and parameter 1 the organization entity.
        Query q = getSession().createQuery(QUERY_ADMIN_GROUP_BY_NAME_AND_ORG);
        q.setParameter(0, name);
        q.setParameter(1, org);
        return (AdministrativeGroup) q.uniqueResult();
    }


    @Override
    public AdministrativeGroup getWebServiceUserAdminGroup(Organization org)
    {
        // Disables the filter named by STRINGS[3] so the lookup is not narrowed by it, then
        // re-enables it afterwards. If the lookup throws, the enable call is not reached.
        getSession().disableFilter(STRINGS[3]);
        AdministrativeGroup result = getAdminGroupByNameAndOrg(WEB_SERVICE_USER_ROLE, org);
        getSession().enableFilter(STRINGS[3]);
        return result;
    }


    @Override
    public AdministrativeGroup getServiceProviderWebServiceUserAdminGroup(Organization org)
    {
        // Same pattern as above, but using the filter at STRINGS[0] and the service provider group
        // name.
        getSession().disableFilter(STRINGS[0]);
        AdministrativeGroup result = getAdminGroupByNameAndOrg(SERVICE_PROVIDER_WEB_SERVICE_USER_ROLE, org);
        getSession().enableFilter(STRINGS[0]);
        return result;
    }


    @Override
    public AdministrativeGroupPermission getAdminGroupPermissionById(long oid)
    {
        return getHibernateTemplate().get(AdministrativeGroupPermission.class, Long.valueOf(oid));
    }

    @Override
    public void saveOrUpdatePermissionGrants(AdministrativeGroup group)
    {
    }

    public void deleteAdminGroupPermissionGrant(AdministrativeGroupPermissionGrant grant)
    {
        // A null grant is rejected before the delete is attempted.
        if (grant == null)
        {
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_TEAM_PERMISSION));
        }

        getHibernateTemplate().delete(grant);
    }

    public void saveOrUpdate(AdministrativeGroupPermissionGrant grant)
    {
        // A null grant is rejected with the remove exception, the same one the delete method uses.
        if (grant == null)
        {
            throw new AlarmPointCouldNotRemoveException(getLogProxy().logString(LogMessages.INVALID_TEAM_PERMISSION));
        }

        getHibernateTemplate().saveOrUpdate(grant);
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

    @Override
    public boolean adminGroupContainsPermission(AdministrativeGroup administrativeGroup, String permissionName)
    {
        // Binds the group id to STRINGS[7] and the permission name to STRINGS[6]. The result is
        // cast to Long, so the query yields a count and any value above zero means true. The group
        // must be non-null, because its id is read first.
        Query q = getSession().createQuery(QUERY_ADMIN_GROUP_HAS_PERMISSION);
        q.setParameter(STRINGS[7], new Long(administrativeGroup.getId()));
        q.setParameter(STRINGS[6], permissionName);
        q.setMaxResults(1);
        return ((Long) q.uniqueResult()).longValue() > 0;
    }

    @Override
    public java.util.List<AdministrativeGroup> getRolesByIds(Collection<Long> ids)
    {
        // The whole ids collection is bound as one list parameter, and the rows come back as an
        // unchecked list.
        return getSession().createQuery(QUERY_ROLES_BY_ID).setParameterList(STRINGS[5], ids).list();
    }



    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    LogProxy logProxy = new LogProxy(getClass());

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String decode(String tmp)
    {
        // Works on a copy of the characters, so the argument string is left unchanged.
        char[] tmpChars = tmp.toCharArray();
        for (int i = 0; i < tmpChars.length; i++)
        {
            int key;
            // The key depends on the position modulo 5. For example, position 7 gives 7 % 5 = 2
            // and key 44, and position 10 gives 0 and key 116.
            switch (i % 5)
            {
                case 0:
                key = 116;
                break;

                case 1:
                key = 32;
                break;

                case 2:
                key = 44;
                break;

                case 3:
                key = 126;
                break;

                default:
                key = 93;
                break;
            }
            // XOR with the same key is its own inverse, so passing a result through decode again
            // returns the input.
            tmpChars[i] = (char)(tmpChars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(tmpChars).intern();
    }

}
