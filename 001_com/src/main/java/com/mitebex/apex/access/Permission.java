package com.mitebex.apex.access;

import java.io.Serializable;
import java.util.Collection;

/**
 * A permission; one that belongs to a licensed component is usable only where
 * that component is licensed.
 */
public class Permission implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private Integer licenseId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(Integer licenseId) {
        this.licenseId = licenseId;
    }

    /** Whether it belongs to a licensed component. */
    public boolean isLicensed() {
        return licenseId != null;
    }

    /** Whether its component is among the licensed ones. */
    public boolean isLicensedBy(Collection licensedIds) {
        return licensedIds != null && licensedIds.contains(licenseId);
    }
}
