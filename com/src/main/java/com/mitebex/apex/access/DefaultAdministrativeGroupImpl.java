/*
 * Holds an administrative group's permissions, its grants over target roles, the admin groups it
 * manages and an optional license id. Permission checks match by name, and license checks match by
 * license id.
 */
package com.mitebex.apex.access;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.mitebex.apex.model.time.GroupImpl;

public class DefaultAdministrativeGroupImpl extends GroupImpl implements AdministrativeGroup {

    private static final long serialVersionUID = 1L;

    /**
     * Null means the group belongs to no licensed component; isLicensed and isLicensedBy both read
     * it.
     */
    private Integer licenseId;
    private Set<AdministrativeGroupPermission> permissions = new HashSet<AdministrativeGroupPermission>();
    private Set<AdministrativeGroupPermissionGrant> permissionGrants = new HashSet<AdministrativeGroupPermissionGrant>();
    private Set<AdministrativeGroup> managedSubscriptionAdminGroups = new HashSet<AdministrativeGroup>();

    /** Not yet saved. */
    public boolean isNew() {
        return getId() == 0;
    }

    public Set<AdministrativeGroupPermissionGrant> getPermissionGrants() {
        return permissionGrants;
    }

    public Collection<AdministrativeGroup> getManagedSubscriptionAdminGroups() {
        return managedSubscriptionAdminGroups;
    }

    /** Whether the group holds the permission of the given name. */
    public boolean hasPermission(String permissionName) {
        // A null name or a null set gives false rather than an exception.
        if (permissionName == null || permissions == null) {
            return false;
        }
        // A linear scan where the first exact, case-sensitive name match wins.
        for (AdministrativeGroupPermission permission : permissions) {
            if (permissionName.equals(permission.getName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isLicensed() {
        return licenseId != null;
    }

    public boolean isLicensedBy(Collection<Integer> licensedIds) {
        // False for a null collection; otherwise true when this group's license id is in it.
        return licensedIds != null && licensedIds.contains(licenseId);
    }
}
