/*
 * Holds one organization id with its minimum inbound and outbound line counts as fixed values,
 * which ReservedCapacityCalculator reads.
 */
package com.mitebex.apex.services.utils;

/**
 * The phone lines an organization keeps reserved for its inbound and its outbound sessions.
 */
public class OrgReservedCapacity {

    private final long orgId;

    private final long minInbound;

    private final long minOutbound;

    /**
     * Values are stored as given and nothing checks that they are non-negative.
     */
    public OrgReservedCapacity(long orgId, long minInbound, long minOutbound) {
        this.orgId = orgId;
        this.minInbound = minInbound;
        this.minOutbound = minOutbound;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getMinInbound() {
        return minInbound;
    }

    public long getMinOutbound() {
        return minOutbound;
    }
}
