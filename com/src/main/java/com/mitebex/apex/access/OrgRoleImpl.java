/*
 * A serializable role whose license id is null when it is unlicensed. isLicensedBy returns false
 * for a null collection and otherwise tests that id for membership.
 */
package com.mitebex.apex.access;

import java.io.Serializable;
import java.util.Collection;

import com.mitebex.apex.model.location.Organization;

public class OrgRoleImpl implements OrgRole, Serializable {

    private static final long serialVersionUID = 1L;

    private Integer licenseId;

    public boolean isLicensed() {
        return licenseId != null;
    }

    public boolean isLicensedBy(Collection<Integer> licensedIds) {
        return licensedIds != null && licensedIds.contains(licenseId);
    }
}
