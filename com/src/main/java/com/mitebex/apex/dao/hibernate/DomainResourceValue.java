/*
 * Splits an untyped query result row into a resource value, an event domain string and an
 * organization id, matching each element by its runtime type.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.model.resource.ResourceValue;

/**
 * One row of the recordings query: a resource value with the event domain and the organization it
 * belongs to. The row's parts are told apart by their types.
 */
class DomainResourceValue {

    private ResourceValue value;
    private String eventDomain;
    private long orgId;

    /**
     * Works in any column order. A later element of the same type overwrites an earlier one, and
     * null elements match no branch. With no Number in the row, orgId stays 0, and with no
     * ResourceValue or String, value or eventDomain stays null. For example, {"d", 7L, rv} gives
     * domain "d", orgId 7 and value rv.
     */
    DomainResourceValue(Object[] row) {
        for (Object part : row) {
            if (part instanceof ResourceValue) {
                value = (ResourceValue) part;
            } else if (part instanceof Number) {
                // Any Number type works, whether Integer, Long or BigDecimal, since it is read
                // with longValue.
                orgId = ((Number) part).longValue();
            } else if (part instanceof String) {
                eventDomain = (String) part;
            }
        }
    }

    ResourceValue getValue() {
        return value;
    }

    String getEventDomain() {
        return eventDomain;
    }

    long getOrgId() {
        return orgId;
    }
}
