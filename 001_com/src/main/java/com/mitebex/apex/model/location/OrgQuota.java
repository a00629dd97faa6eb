package com.mitebex.apex.model.location;

/**
 * One quota of an organization: the kind of quota and its value, -1 meaning unlimited.
 */
public class OrgQuota {

    public static final int UNLIMITED = -1;

    private long id;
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

    public String getQuotaType() {
        return quotaType;
    }

    public void setQuotaType(String quotaType) {
        this.quotaType = quotaType;
    }

    public Integer getQuotaValue() {
        return quotaValue;
    }

    public void setQuotaValue(Integer quotaValue) {
        this.quotaValue = quotaValue;
    }

    public boolean isUnlimited() {
        return quotaValue != null && quotaValue.intValue() == UNLIMITED;
    }

    /** Whether the given count has reached this quota. */
    public boolean meetsOrExceedsValue(int value) {
        return quotaValue != null && value >= quotaValue.intValue();
    }
}
