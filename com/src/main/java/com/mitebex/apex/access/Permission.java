/*
 * A named permission that may be tied to a license id; licensing is tested against a collection of
 * licensed ids.
 */
package com.mitebex.apex.access;

import java.io.Serializable;
import java.util.Collection;

/**
 * A permission; one that belongs to a licensed component is usable only where
 * that component is licensed.
 */
public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private Integer licenseId;

    public String getName() {
        return name;
    }

    /** Whether it belongs to a licensed component. */
    public boolean isLicensed() {
        return licenseId != null;
    }

    /** Whether its component is among the licensed ones. */
    public boolean isLicensedBy(Collection licensedIds) {
        // Takes a raw Collection and tests membership through the elements' equals, so the ids
        // must be Integers to match; a null collection gives false.
        return licensedIds != null && licensedIds.contains(licenseId);
    }
}
