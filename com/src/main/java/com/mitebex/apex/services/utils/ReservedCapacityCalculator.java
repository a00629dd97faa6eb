/*
 * Decides, from a total line count and each organization's reserved minimums, whether a new
 * outbound session may use any line or only the reservation of some organization. The constructor
 * keeps the given list as it is, so later changes to that list show in every call.
 * calculateOrgsWithOutboundCapacity first subtracts every session in use from the total. It then
 * subtracts each organization's still unused inbound and outbound reservation, and returns null
 * when lines remain.
 */
package com.mitebex.apex.services.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works out which organizations may open another outbound session on the shared phone lines,
 * given the lines each organization keeps reserved and the lines in use.
 */
public class ReservedCapacityCalculator {

    private final long totalLines;

    private final List<OrgReservedCapacity> reservedCapacities;

    public ReservedCapacityCalculator(long totalLines, List<OrgReservedCapacity> reservedCapacities) {
        this.totalLines = totalLines;
        this.reservedCapacities = reservedCapacities;
    }

    /**
     * @return whether any organization reserves lines
     */
    public boolean isQuotasApplicable() {
        // True as soon as one entry reserves a positive inbound or outbound count; an empty list
        // gives false.
        for (OrgReservedCapacity capacity : reservedCapacities) {
            if (capacity.getMinInbound() > 0 || capacity.getMinOutbound() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param outboundSessionsByOrg outbound lines in use, by organization id
     * @param inboundSessionsByOrg inbound lines in use, by organization id
     * @return null when unreserved lines are free (any organization may call out), else the
     *         organizations that still have an unused outbound reservation
     */
    public List<Long> calculateOrgsWithOutboundCapacity(Map<Long, Long> outboundSessionsByOrg,
                                                        Map<Long, Long> inboundSessionsByOrg) {
        // Free lines count every session in both maps, including sessions of organizations with no
        // reservation.
        long freeLines = totalLines - sum(outboundSessionsByOrg) - sum(inboundSessionsByOrg);
        long unusedReservations = 0;
        List<Long> orgsWithReservedOutbound = new ArrayList<Long>();
        for (OrgReservedCapacity capacity : reservedCapacities) {
            // When an organization uses more than it reserved, these go negative, and the checks
            // below leave such values out of the sum.
            long unusedInbound = capacity.getMinInbound() - used(inboundSessionsByOrg, capacity.getOrgId());
            long unusedOutbound = capacity.getMinOutbound() - used(outboundSessionsByOrg, capacity.getOrgId());
            if (unusedInbound > 0) {
                unusedReservations += unusedInbound;
            }
            if (unusedOutbound > 0) {
                unusedReservations += unusedOutbound;
                // The same organization id may appear in several entries; each entry adds its
                // unused lines, but the id is listed only once.
                if (!orgsWithReservedOutbound.contains(capacity.getOrgId())) {
                    orgsWithReservedOutbound.add(capacity.getOrgId());
                }
            }
        }
        // Example: 10 lines with 5 sessions in use leave 5 free, and one org reserving 4 outbound
        // with 1 used leaves 3 unused; 5 - 3 = 2 > 0 returns null. If 2 more sessions start, 3 - 3
        // = 0 returns the list with that org. An empty list means no free line and no unused
        // outbound reservation.
        if (freeLines - unusedReservations > 0) {
            return null;
        }
        return orgsWithReservedOutbound;
    }

    /**
     * The long id is boxed to Long to match the map's key type, and a missing organization counts
     * as zero sessions.
     */
    private static long used(Map<Long, Long> sessionsByOrg, long orgId) {
        Long used = sessionsByOrg.get(orgId);
        return used == null ? 0 : used.longValue();
    }

    /**
     * Null values count as zero.
     */
    private static long sum(Map<Long, Long> sessionsByOrg) {
        long total = 0;
        for (Long used : sessionsByOrg.values()) {
            total += used == null ? 0 : used.longValue();
        }
        return total;
    }
}
