package com.mitebex.apex.access;

import java.io.Serializable;
import java.util.Collection;

import com.mitebex.apex.model.location.Organization;

public class OrgRoleImpl implements OrgRole, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private Organization organization;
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

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public Integer getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(Integer licenseId) {
        this.licenseId = licenseId;
    }

    public boolean isLicensed() {
        return licenseId != null;
    }

    public boolean isLicensedBy(Collection<Integer> licensedIds) {
        return licensedIds != null && licensedIds.contains(licenseId);
    }
}
