/*
 * Turns a person delivery filter into extra where conditions and binds their values. Both methods
 * test the filter in the same way, so every placeholder that one adds is bound by the other. Call
 * both with the same filter, or the query will have unbound or unknown parameters.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportFilter;
import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryStatus;

import org.hibernate.Query;

/**
 * Builds the where clause of the person delivery report queries from a {@link PersonDeliveryReportFilter}, and binds
 * its values as parameters.
 */
public final class PersonDeliveryFilterUtil {

    static final String STATUS_PARAM = "filterDeliveryStatus";
    static final String RESPONSE_PARAM = "filterResponses";
    static final String RESPONDED_PARAM = "filterRespondedStatus";

    private PersonDeliveryFilterUtil() {
    }

    public static String buildFilterClause(PersonDeliveryReportFilter filter) {
        // Every condition begins with "and", so the result must follow an existing where
        // condition; an empty filter gives an empty string.
        StringBuilder clause = new StringBuilder();
        if (filter.getDeliveryStatus() != null) {
            clause.append(" and delivery_status = :").append(STATUS_PARAM);
        }
        // An empty response list adds no condition, since "in ()" is not valid SQL.
        if (filter.getResponse() != null && !filter.getResponse().isEmpty()) {
            clause.append(" and response in (:").append(RESPONSE_PARAM).append(')');
        }
        if (filter.isExcludeResponded()) {
            clause.append(" and delivery_status <> :").append(RESPONDED_PARAM);
        }
        return clause.toString();
    }

    public static Query setFilterParameters(PersonDeliveryReportFilter filter, Query query) {
        if (filter.getDeliveryStatus() != null) {
            // The status is bound by its ordinal, so reordering PersonDeliveryStatus changes which
            // rows match.
            query.setParameter(STATUS_PARAM, Integer.valueOf(filter.getDeliveryStatus().ordinal()));
        }
        if (filter.getResponse() != null && !filter.getResponse().isEmpty()) {
            query.setParameterList(RESPONSE_PARAM, filter.getResponse());
        }
        if (filter.isExcludeResponded()) {
            query.setParameter(RESPONDED_PARAM, Integer.valueOf(PersonDeliveryStatus.RESPONDED.ordinal()));
        }
        return query;
    }
}
