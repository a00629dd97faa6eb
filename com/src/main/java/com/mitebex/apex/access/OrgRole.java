/*
 * Contract for checking an organization's role against a collection of licensed ids.
 */
package com.mitebex.apex.access;

import java.util.Collection;

import com.mitebex.apex.model.location.Organization;

/**
 * A role as an organization has it; one of a licensed component is usable only
 * where that component is licensed.
 */
public interface OrgRole {

    boolean isLicensed();
    boolean isLicensedBy(Collection<Integer> licensedIds);
}
