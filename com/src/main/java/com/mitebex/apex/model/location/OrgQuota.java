/*
 * One organization quota, held as a type name and an optional value, with tests for whether it is
 * unlimited and whether a count has reached it.
 */
package com.mitebex.apex.model.location;

/**
 * One quota of an organization: the kind of quota and its value, -1 meaning unlimited.
 */
public class OrgQuota {

    public static final int UNLIMITED = -1;

    private Organization organization;
    private String quotaType;
    private Integer quotaValue;

    public OrgQuota() {
    }

    public OrgQuota(Organization organization, String quotaType, Integer quotaValue) {
        this.organization = organization;
        this.quotaType = quotaType;
        this.quotaValue = quotaValue;
    }

    public String getQuotaType() {
        return quotaType;
    }

    public Integer getQuotaValue() {
        return quotaValue;
    }

    public boolean isUnlimited() {
        return quotaValue != null && quotaValue.intValue() == UNLIMITED;
    }

    /** Whether the given count has reached this quota. */
    public boolean meetsOrExceedsValue(int value) {
        // A null value never counts as reached; with a quota of 5, a count of 5 gives true and 4
        // gives false. With -1, every count of -1 or more passes, so test isUnlimited first.
        return quotaValue != null && value >= quotaValue.intValue();
    }
}
