package com.mitebex.apex.model.datalock;

/**
 * A lock that can be set on a type of object: its name, the limitation it puts
 * and the permission that overrides it.
 */
public class ExternalDataLockDescription {

    private String name;
    private String limitation;
    private long overridePermission;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLimitation() {
        return limitation;
    }

    public void setLimitation(String limitation) {
        this.limitation = limitation;
    }

    public long getOverridePermission() {
        return overridePermission;
    }

    public void setOverridePermission(long overridePermission) {
        this.overridePermission = overridePermission;
    }
}
