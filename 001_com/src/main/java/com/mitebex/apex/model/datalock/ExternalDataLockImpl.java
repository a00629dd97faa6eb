package com.mitebex.apex.model.datalock;

import java.io.Serializable;

import com.mitebex.apex.model.location.Organization;

public class ExternalDataLockImpl implements ExternalDataLock, Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private Organization organization;
    private String name;
    private String condition;
    private long overridePermission;

    public ExternalDataLockImpl() {
    }

    public ExternalDataLockImpl(Organization organization, String name, String condition, long overridePermission) {
        this.organization = organization;
        this.name = name;
        this.condition = condition;
        this.overridePermission = overridePermission;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public long getOverridePermission() {
        return overridePermission;
    }

    public void setOverridePermission(long overridePermission) {
        this.overridePermission = overridePermission;
    }
}
