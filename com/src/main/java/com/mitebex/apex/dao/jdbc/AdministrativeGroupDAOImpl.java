/*
 * Provides JDBC data access for administrative groups through the JdbcTemplate from
 * SpringJDBCDAOImpl. saveOrUpdate either inserts a new group under a fresh primary key or updates
 * an existing one. In both cases it then rewrites the group's permission grants: it deletes all
 * grants sourced from the group and inserts one row per grant. Deleting a group clears its
 * role-function rows and the grants that target it before it removes the group row. Every
 * statement comes from a sixteen-entry static string table filled at class load. Each group
 * insert, group update and grant insert also writes the logged-in user's id, taken from a
 * LoggedInUserRegistry.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.AdministrativeGroupPermissionGrant;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.dao.AdministrativeGroupDAO;
import com.mitebex.apex.dao.LogMessages;
import com.mitebex.apex.exceptions.AlarmPointCouldNotSaveOrUpdateException;
import com.mitebex.apex.model.location.Organization;
import com.mitebex.apex.model.registry.LoggedInUserRegistry;
import com.mitebex.foundation.log.LogProxy;

import java.util.Collection;
import java.util.List;

public class AdministrativeGroupDAOImpl extends SpringJDBCDAOImpl implements AdministrativeGroupDAO
{
	/**
	 * Used here only to format the log text placed in save exceptions.
	 */
	private final LogProxy logProxy = new LogProxy(this.getClass());
	
	/**
	 * Must be set through setLoggedInUserRegistry before groups or grants are saved, because those
	 * writes read the current user id from it.
	 */
	private LoggedInUserRegistry loggedInUserRegistry;
	
	/**
	 * Filled in slot order 0 to 15 by the static initializer. The final fields below and
	 * disassembleMergedAccounts index into it.
	 */
	private static final String[] strings;

	// Decodes the XOR-encoded string table
	static {
		String[] array = new String[16];
		String[] target = array;
		int index = 0;
		String encoded = "";
		// Starting at -1, the default case fills slot 0, and each step n from 0 to 13 fills slot
		// n+1 and moves on. Step 14 fills slot 15, publishes the array and ends the loop.
		int step = -1;
		outer:
		while (true) {
			int currentStep = step;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int decoded;
			if (length <= 1) {
				decoded = 0;
			}
			else {
				decoded = 1;
			}
			while (true) {
				if (decoded == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char c = work[at];
						int key;
						// The key repeats every five characters and is chosen by position modulo
						// 5.
						switch (pos % 5) {
							case 0:
								key = 57;
								break;
							case 1:
								key = 60;
								break;
							case 2:
								key = 124;
								break;
							case 3:
								key = 125;
								break;
							default:
								key = 60;
								break;
						}
						work[at] = (char) (c ^ key);
						pos++;
						if (limit != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					decoded = 1;
					continue;
				}
				// The whole buffer becomes an interned string once pos reaches the length, and the
				// step switch then stores it.
				if (limit <= pos) {
					String value = new String(buffer).intern();
					switch (currentStep) {
						case 0:
							target[index] = value;
							target = array;
							index = 2;
							encoded = "";
							step = 1;
							continue outer;
						case 1:
							target[index] = value;
							target = array;
							index = 3;
							encoded = "";
							step = 2;
							continue outer;
						case 2:
							target[index] = value;
							target = array;
							index = 4;
							encoded = "";
							step = 3;
							continue outer;
						case 3:
							target[index] = value;
							target = array;
							index = 5;
							encoded = "";
							step = 4;
							continue outer;
						case 4:
							target[index] = value;
							target = array;
							index = 6;
							encoded = "";
							step = 5;
							continue outer;
						case 5:
							target[index] = value;
							target = array;
							index = 7;
							encoded = "";
							step = 6;
							continue outer;
						case 6:
							target[index] = value;
							target = array;
							index = 8;
							encoded = "";
							step = 7;
							continue outer;
						case 7:
							target[index] = value;
							target = array;
							index = 9;
							encoded = "";
							step = 8;
							continue outer;
						case 8:
							target[index] = value;
							target = array;
							index = 10;
							encoded = "";
							step = 9;
							continue outer;
						case 9:
							target[index] = value;
							target = array;
							index = 11;
							encoded = "";
							step = 10;
							continue outer;
						case 10:
							target[index] = value;
							target = array;
							index = 12;
							encoded = "";
							step = 11;
							continue outer;
						case 11:
							target[index] = value;
							target = array;
							index = 13;
							encoded = "";
							step = 12;
							continue outer;
						case 12:
							target[index] = value;
							target = array;
							index = 14;
							encoded = "";
							step = 13;
							continue outer;
						case 13:
							target[index] = value;
							target = array;
							index = 15;
							encoded = "";
							step = 14;
							continue outer;
						case 14:
							target[index] = value;
							strings = array;
							break outer;
						default:
							target[index] = value;
							target = array;
							index = 1;
							encoded = "";
							step = 0;
							continue outer;
					}
				}
				decoded = 0;
			}
		}
	}
	
	/**
	 * These instance fields can read strings because the static initializer always completes
	 * before any constructor runs.
	 */
	private final String INSERT_ROLE = strings[10];
	private final String UPDATE_ROLE = strings[9];

	//Permissions
	private final String INSERT_AG_PERM_GRANT = strings[14];
	
	//Deleting 
	private final String DELETE_AG_BY_ID = strings[13];
	private final String DELETE_AG_PERM_GRANT_BY_SRC_AG = strings[12];
	private final String DELETE_AG_ROLE_FUNC_BY_ROLE_ID = strings[11];
	/**
	 * Used by deleteAdministrativeGroupFromPermGrants. DELETE_AG_PERM_GRANT_BY_SRC_AG above is the
	 * one used by saveOrUpdatePermissionGrants.
	 */
	private final String DELETE_AG_PERM_GRANT_BY_TARGET_ROLE_ID = strings[15];

	/**
	 * Method getAdministrativeGroup.
	 * @param id long
	 * @return AdministrativeGroup
	 */
	@Override
	public AdministrativeGroup getAdministrativeGroup(long id)
	{
		return null;
	}

	/**
	 * Method findAdministrativeGroupByOrgRole.
	 * @param orgRole OrgRole
	 * @return Collection
	 */
	@Override
	public Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole orgRole)
	{
		return null;
	}

	/**
	 * Method saveOrUpdate.
	 * @param group AdministrativeGroup
	 */
	@Override
	public void saveOrUpdate(AdministrativeGroup group)
	{
		// A null group is rejected with the INVALID_ROLE_PERSIST log text before any database
		// work.
		if(group == null)
		{
			throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_ROLE_PERSIST, new Object[0]));
		}
		
		if( group.isNew() )
		{
			// New groups get their key from newPrimaryKey(). The insert arguments are bound in
			// array order: id, organization id, name, description, then logged-in user id.
			Long objectId = Long.valueOf(newPrimaryKey());
			getJdbcTemplate().update(INSERT_ROLE,
					new Object[] {objectId, Long.valueOf(group.getOrganization().getId()), group.getName(), group.getDescription(), getLoggedInUserRegistry().getLoggedInUserId() });
			// The id is set on the object after the insert and before
			// saveOrUpdatePermissionGrants, which reads group.getId() for its grant rows. Swapping
			// these steps would write the grants under the old id.
			group.setId(objectId.longValue());

            saveOrUpdatePermissionGrants(group);
		}
		else
		{
			// Binds name, description and user id, with the group id last.
			getJdbcTemplate().update(UPDATE_ROLE,
					new Object[] {group.getName(), group.getDescription(), getLoggedInUserRegistry().getLoggedInUserId(), Long.valueOf(group.getId())});

			// Grants are rewritten on every save, so even an unchanged grant set is deleted and
			// inserted again.
			saveOrUpdatePermissionGrants(group);
		}
	}

	/**
	 * Method attachAdministrativeGroup.
	 * @param adminGroup AdministrativeGroup
	 * @return AdministrativeGroup
	 */
	@Override
	public AdministrativeGroup attachAdministrativeGroup(AdministrativeGroup adminGroup)
	{
		return null;
	}

	/**
	 * Method persistAdministrativeGroup.
	 * @param adminGroup AdministrativeGroup
	 */
	@Override
	public void persistAdministrativeGroup(AdministrativeGroup adminGroup)
	{
		
	}

	/**
	 * Method mergeAdministrativeGroup.
	 * @param adminGroup AdministrativeGroup
	 * @return AdministrativeGroup
	 */
	@Override
	public AdministrativeGroup mergeAdministrativeGroup(AdministrativeGroup adminGroup)
	{
		return null;
	}

	// ------------------------------------------------------------
	// Save and update permissions for administrative groups
	// ------------------------------------------------------------

	@Override
	public void saveOrUpdatePermissionGrants(AdministrativeGroup group)   {
		boolean z = SpringJDBCDAOImpl.z;
        // A null group is rejected with the INVALID_PERM_ROLE_PERSIST log text before any delete
        // runs.
        if(group == null)  {
            throw new AlarmPointCouldNotSaveOrUpdateException(getLogProxy().logString(LogMessages.INVALID_PERM_ROLE_PERSIST, new Object[0]));
        }

        Long id = Long.valueOf(group.getId());
        // Every existing grant sourced from this group is deleted first. An empty
        // getPermissionGrants() collection therefore only performs this delete.
        getJdbcTemplate().update(DELETE_AG_PERM_GRANT_BY_SRC_AG, new Object[]{id});
        
        for (final AdministrativeGroupPermissionGrant permissionGrant : group.getPermissionGrants())
        {
            // Each row binds group id, target role id, permission id and user id in that order.
            // The user id is read from the registry again for every grant.
            getJdbcTemplate().update(INSERT_AG_PERM_GRANT, new Object[] {id, permissionGrant.getTargetRoleId(), permissionGrant.getPermissionId(), getLoggedInUserRegistry().getLoggedInUserId() });
            if (z) {
    			break;
    		}
        }
	}
	
	 /**
	  * Removes grant rows that name this group as their target role. This differs from the
	  * source-group delete used when saving.
	  */
	 private void deleteAdministrativeGroupFromPermGrants(final long id)  {
	        getJdbcTemplate().update(DELETE_AG_PERM_GRANT_BY_TARGET_ROLE_ID, new Object[]{Long.valueOf(id)});
	 }

	/**
	 * Method deleteAdministrativeGroup.
	 * @param adminGroup AdministrativeGroup
	 */
	@Override
	public void deleteAdministrativeGroup(AdministrativeGroup adminGroup)
	{
		// Rows that refer to the group by id are cleared first, role functions and then grants
		// targeting it, and the group row is deleted last.
		deleteRoleFuncsFromAdministrativeGroup(adminGroup.getId());
		deleteAdministrativeGroupFromPermGrants(adminGroup.getId());
		deleteAdministrativeGroup(adminGroup.getId());
	}
	
	/**
	 * Deletes role-function rows keyed by the group id.
	 */
	private void deleteRoleFuncsFromAdministrativeGroup(long id)  {
        getJdbcTemplate().update(DELETE_AG_ROLE_FUNC_BY_ROLE_ID, new Object[]{Long.valueOf(id)});
    }

	/**
	 * Method deleteAdministrativeGroup.
	 * @param adminGroupId long
	 */
	@Override
	public void deleteAdministrativeGroup(long adminGroupId)
	{
		// Deletes only the group row. The object overload also clears role functions and targeting
		// grants first.
		getJdbcTemplate().update(DELETE_AG_BY_ID, new Object[]{Long.valueOf(adminGroupId)});
	}

	/**
	 * Method getAllAdminGroupPermissions.
	 * @return Collection
	 */
	@Override
	public Collection<AdministrativeGroupPermission> getAllAdminGroupPermissions()
	{
		return null;
	}

	/**
	 * Method getAdminGroupPermissionByName.
	 * @param name String
	 * @return AdministrativeGroupPermission
	 */
	@Override
	public AdministrativeGroupPermission getAdminGroupPermissionByName(String name)
	{
		return null;
	}

	/**
	 * Method getAdminGroupByNameAndOrg.
	 * @param name String
	 * @param organization Organization
	 * @return AdministrativeGroup
	 */
	@Override
	public AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization organization)
	{
		return null;
	}

	/**
	 * Method getWebServiceUserAdminGroup.
	 * @param organization Organization
	 * @return AdministrativeGroup
	 */
	@Override
	public AdministrativeGroup getWebServiceUserAdminGroup(Organization organization)
	{
		return null;
	}

	/**
	 * Method getServiceProviderWebServiceUserAdminGroup.
	 * @param organization Organization
	 * @return AdministrativeGroup
	 */
	@Override
	public AdministrativeGroup getServiceProviderWebServiceUserAdminGroup(Organization organization)
	{
		return null;
	}

	/**
	 * Method getAdminGroupPermissionById.
	 * @param id long
	 * @return AdministrativeGroupPermission
	 */
	@Override
	public AdministrativeGroupPermission getAdminGroupPermissionById(long id)
	{
		return null;
	}

    /**
     * Method getAdministrativeGroupByOrgName.
     * @param organizationId long
     * @param firstName String
     * @return AdministrativeGroup
     */
    @Override
    public AdministrativeGroup getAdministrativeGroupByOrgName(long organizationId, String firstName)
    {
        return null;
    }

    /**
     * Returns this instance's logProxy
     *
     * @return logProxy
     */
    private LogProxy getLogProxy()
    {
        return logProxy;
    }

	@Override
	public boolean adminGroupContainsPermission(AdministrativeGroup group,
			String adminGroupPermissionName) {
		return false;
	}

	/**
	 * Returns the registry that supplies the user id written with each save.
	 */
	public LoggedInUserRegistry getLoggedInUserRegistry() {
		return loggedInUserRegistry;
	}

	public void setLoggedInUserRegistry(LoggedInUserRegistry loggedInUserRegistry) {
		this.loggedInUserRegistry = loggedInUserRegistry;
	}

	/**
	 * Runs nine table statements one after another in a fixed order, each through its own update
	 * call, with no row count checked. Only the fourth statement uses masterAccountId.
	 */
	@Override
	public void disassembleMergedAccounts(final long masterAccountId) {
		// Slots are used out of numeric order: 8, 3, 5, 7, 2, 6, then 0, 1, 4.
		getJdbcTemplate().update(strings[8]);
		getJdbcTemplate().update(strings[3]);
		getJdbcTemplate().update(strings[5]);
		getJdbcTemplate().update(strings[7] + masterAccountId);
		getJdbcTemplate().update(strings[2]);
		getJdbcTemplate().update(strings[6]);
		
		getJdbcTemplate().update(strings[0]);
		getJdbcTemplate().update(strings[1]);
		getJdbcTemplate().update(strings[4]);	
	}

	@Override
	public List<AdministrativeGroup> getRolesByIds(Collection<Long> ids) {
		return null;
	}


	
}
