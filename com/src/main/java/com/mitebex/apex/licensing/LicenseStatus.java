/*
 * Two license states, each carrying whether it counts as active; getName returns the constant
 * name, so ACTIVE or INACTIVE.
 */
package com.mitebex.apex.licensing;

/**
 * The status of an installed license; its name is the value stored with the license.
 */
public enum LicenseStatus {
    ACTIVE(true),
    INACTIVE(false);

    private final boolean active;

    private LicenseStatus(boolean active) {
        this.active = active;
    }

    public String getName() {
        return name();
    }

    public boolean isActive() {
        return active;
    }
}
