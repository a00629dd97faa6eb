/*
 * Pairs a permission id with the id of the role it applies to. Both are primitives, so an unset id
 * reads as zero.
 */
package com.mitebex.apex.access;

import java.io.Serializable;

/**
 * A permission an administrative group holds over a target role.
 */
public class AdministrativeGroupPermissionGrant implements Serializable {

    private static final long serialVersionUID = 1L;

    private long permissionId;
    private long targetRoleId;

    public long getPermissionId() {
        return permissionId;
    }

    public long getTargetRoleId() {
        return targetRoleId;
    }
}
