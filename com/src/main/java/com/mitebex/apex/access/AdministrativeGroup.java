/*
 * Contract for an administrative group: its id and saved state, the permission grants it holds,
 * checks of permissions by name, the admin groups it manages, and license checks.
 */
package com.mitebex.apex.access;

import java.util.Collection;
import java.util.Set;

import com.mitebex.apex.model.time.Group;

/**
 * An administrative group (a role users are given): a group with the permissions it grants.
 */
public interface AdministrativeGroup extends Group {

    void setId(long id);
    boolean isNew();
    Set<AdministrativeGroupPermissionGrant> getPermissionGrants();
    boolean hasPermission(String permissionName);
    Collection<AdministrativeGroup> getManagedSubscriptionAdminGroups();
    boolean isLicensed();
    boolean isLicensedBy(Collection<Integer> licensedIds);
}
