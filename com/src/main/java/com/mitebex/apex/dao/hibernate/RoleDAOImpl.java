/*
 * Provides Hibernate data access for roles and organization-scoped roles on top of Spring's
 * HibernateDaoSupport, so every call goes through its template or its session. The query text and
 * the query parameter names are static strings built at class load by decode. Single-object
 * lookups return null when nothing matches. The organization-role lookups throw when more than one
 * row matches. The write methods and the name lookups reject missing input with a logged exception
 * before they touch the session.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.access.OrgRoleImpl;
import com.mitebex.apex.access.Role;
import com.mitebex.apex.access.RoleImpl;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.dao.RoleDAO;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.exceptions.AlarmPointInvalidArgumentException;
import com.mitebex.apex.exceptions.AlarmPointInvalidDataException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.foundation.log.LogProxy;
import com.mitebex.foundation.utility.StringUtility;

import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RoleDAOImpl extends HibernateDaoSupport implements RoleDAO
{
    private LogProxy logProxy = new LogProxy(getClass());

    /**
     * The organization-role query is shared by getOrgRoleWithName and
     * getOrgRoleByRoleOrganization, and both bind the role name at position 0 and the organization
     * at position 1.
     */
    private static final String QUERY_FIND_BY_NAME = decode("");  //$NON-NLS-1$
    private static final String QUERY_ORG_ROLES_BY_ROLE_ORG = decode("");     //$NON-NLS-1$
    private static final String QUERY_COUNT_DISTINCT_ROLES = decode(""); //$NON-NLS-1$
    private static final String QUERY_FIND_ALL_STANDARD_FUNCTIONS = decode(""); //$NON-NLS-1$
    private static final String QUERY_FIND_ALL_STANDARD_ADMINGROUPS = decode(""); //$NON-NLS-1$

    public Role getRole(long id)
    {
        return (Role) getHibernateTemplate().get(RoleImpl.class, id);
    }

    public OrgRole getOrgRole(long id)
    {
        return (OrgRole) getHibernateTemplate().get(OrgRoleImpl.class, id);
    }

    public OrgRole getOrgRoleWithName(Organization org, String name)
    {
        if(org == null || name == null)
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_ORG_ROLE));
        }
        // The name is bound as a plain value and the organization as a mapped entity, so the query
        // compares by the organization's identity.
        Query query = getSession().createQuery(QUERY_ORG_ROLES_BY_ROLE_ORG);
        query.setParameter(0, name);
        query.setEntity(1, org);
        List result = query.list();
        // Zero rows gives null and one row gives that role, while two or more throw, because a
        // role name is expected to be unique within one organization.
        if(result.size() == 0)
        {
            return null;
        }
        else if(result.size() == 1)
        {
            return (OrgRole)result.get(0);
        }
        else
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
        }
    }

    public Role getRoleByName(String name)
    {

        if (StringUtility.isEmptyString(name))
        {
            throw new AlarmPointInvalidDataException(getLogProxy().logString(LogMessages.INVALID_NAME));
        }
        // When several roles share the name, only the first row is returned, unlike the
        // organization-role lookups, which throw.
        List list = getHibernateTemplate().find(QUERY_FIND_BY_NAME, name);
        if (list != null && list.size() > 0)
        {
            return (Role)list.get(0) ;
        }
        else
        {
            return null;
        }
    }

    public OrgRole attachOrgRole(OrgRole orgRole)
    {
        if (orgRole == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST));
        }

        // If saveOrUpdate fails with a Spring DataAccessException, the catch falls back to merge
        // and returns the merged instance instead of the argument, so callers must keep the
        // returned object.
        try
        {
            getHibernateTemplate().saveOrUpdate(orgRole);
            return orgRole;
        }
        catch (DataAccessException ae)
        {
            return getHibernateTemplate().merge(orgRole);
        }
    }

    /**
     * Apart from the null check, the argument is not used: pending changes are flushed, then the
     * session is cleared, which detaches every loaded entity.
     */
    public void persistOrgRole(OrgRole orgRole)
    {
        if (orgRole == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST));
        }
        getHibernateTemplate().flush();
        getHibernateTemplate().clear();
    }

    public void saveOrUpdate(OrgRole orgRole)
    {
        if (orgRole == null)
        {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST));
        }

        getHibernateTemplate().saveOrUpdate(orgRole);
        // Flushing sends the write to the database at once rather than at transaction end.
        getHibernateTemplate().flush();
    }

    public void deleteRole(long pRoleId)
    {
        // getCurrentSession needs a session bound to the current context.
        Session session = getHibernateTemplate().getSessionFactory().getCurrentSession();
        OrgRole role = (OrgRole) session.get(OrgRoleImpl.class, Long.valueOf(pRoleId));
        getHibernateTemplate().delete(role);
    }

    public OrgRole getOrgRoleByRoleOrganization(Organization organization, Role role)
    {
        if (organization == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ORG));
        }
        else if (role == null)
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.INVALID_ROLE));
        }

        // The array order must match the shared query's positional parameters: role name first,
        // then organization.
        Object[] queryValues = new Object[]{role.getName(), organization};
        Collection roleList = getHibernateTemplate().find(QUERY_ORG_ROLES_BY_ROLE_ORG, queryValues);

        if(roleList == null || roleList.isEmpty())
        {
            return null;//no role of this kind in this org
        }
        else if(roleList.size() == 1)
        {
            return (OrgRoleImpl) roleList.toArray()[0];
        }
        else
        {
            throw new AlarmPointInvalidArgumentException(getLogProxy().logString(LogMessages.TOO_MANY_DATA));
        }
    }

    /**
     * @return the number of distinct Roles counted by the system role query
     */
    public int getSystemRoleCount()
    {
        // Both the name of the list parameter and its three values are taken from STRINGS.
        Query query = getSession().createQuery(QUERY_COUNT_DISTINCT_ROLES);
        query.setParameterList(STRINGS[2],
        		new String[]{STRINGS[1], STRINGS[0], STRINGS[3]});

        // The count comes back as a Long and is narrowed to int.
        return ((Long) query.uniqueResult()).intValue();
    }

    public List<Role> getAllStandardFunctions()
    {
        return getHibernateTemplate().find(QUERY_FIND_ALL_STANDARD_FUNCTIONS);
    }

    public List<AdministrativeGroup> getAllStandardAdminGroups()
    {
        return getHibernateTemplate().find(QUERY_FIND_ALL_STANDARD_ADMINGROUPS);
    }

    private LogProxy getLogProxy()
    {
        return logProxy;
    }

	/**
	 * This array is declared after the query constants but is filled during class initialization,
	 * before any instance method can read it.
	 */
	private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode("")};

	// Reverses the XOR obfuscation applied to the string constants
	private static String decode(String s)
	{
		char[] c = s.toCharArray();
		for(int j = 0; j < c.length; j++)
		{
			// Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
			// every five characters, and applying the same keys twice restores the input.
			c[j] ^= j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 0x79 : 0x75 : 0x62 : 0x5b : 0x2f;
		}
		// intern returns the canonical shared String instance for this content.
		return new String(c).intern();
	}
}
