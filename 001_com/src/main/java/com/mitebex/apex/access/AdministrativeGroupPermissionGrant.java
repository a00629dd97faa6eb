package com.mitebex.apex.access;

import java.io.Serializable;

/**
 * A permission an administrative group holds over a target role.
 */
public class AdministrativeGroupPermissionGrant implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private long permissionId;
    private long targetRoleId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public long getTargetRoleId() {
        return targetRoleId;
    }

    public void setTargetRoleId(long targetRoleId) {
        this.targetRoleId = targetRoleId;
    }
}
