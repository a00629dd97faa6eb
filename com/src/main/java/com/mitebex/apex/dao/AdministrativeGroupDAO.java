/*
 * Reads and writes administrative groups, which getRolesByIds returns as roles, together with
 * their permissions. A group is found by id, by org role, by name within an organization, or as an
 * organization's web-service-user group. Permissions are read by id, by name or all at once.
 * Writes come as saveOrUpdate, as separate attach, persist and merge calls, and as a separate save
 * for permission grants. Deletes take either the entity or its id.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.access.AdministrativeGroup;
import com.mitebex.apex.access.AdministrativeGroupPermission;
import com.mitebex.apex.access.OrgRole;
import com.mitebex.apex.model.location.Organization;
import java.util.Collection;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.AdministrativeGroupDAOImpl}, {@link com.mitebex.apex.dao.hibernate.AdministrativeGroupDAOImpl}.
 */
public interface AdministrativeGroupDAO {

    AdministrativeGroup getAdministrativeGroup(long id);
    Collection<AdministrativeGroup> findAdministrativeGroupByOrgRole(OrgRole orgRole);
    void saveOrUpdate(AdministrativeGroup group);
    /**
     * attach and merge both return a group instance, while persist returns nothing; callers that
     * need the managed instance must use the returned value.
     */
    AdministrativeGroup attachAdministrativeGroup(AdministrativeGroup adminGroup);
    void persistAdministrativeGroup(AdministrativeGroup adminGroup);
    AdministrativeGroup mergeAdministrativeGroup(AdministrativeGroup adminGroup);
    void saveOrUpdatePermissionGrants(AdministrativeGroup group);
    void deleteAdministrativeGroup(AdministrativeGroup adminGroup);
    void deleteAdministrativeGroup(long adminGroupId);
    Collection<AdministrativeGroupPermission> getAllAdminGroupPermissions();
    AdministrativeGroupPermission getAdminGroupPermissionByName(String name);
    AdministrativeGroup getAdminGroupByNameAndOrg(String name, Organization organization);
    /**
     * Two per-organization lookups, one for web-service users and one for service-provider
     * web-service users; both take the Organization entity, not its id.
     */
    AdministrativeGroup getWebServiceUserAdminGroup(Organization organization);
    AdministrativeGroup getServiceProviderWebServiceUserAdminGroup(Organization organization);
    AdministrativeGroupPermission getAdminGroupPermissionById(long id);
    /**
     * Takes an organization id and a string parameter named firstName.
     */
    AdministrativeGroup getAdministrativeGroupByOrgName(long organizationId, String firstName);
    /**
     * Tests for a permission by its name, so the caller needs no permission object.
     */
    boolean adminGroupContainsPermission(AdministrativeGroup group, String adminGroupPermissionName);
    void disassembleMergedAccounts(long masterAccountId);
    List<AdministrativeGroup> getRolesByIds(Collection<Long> ids);
}
