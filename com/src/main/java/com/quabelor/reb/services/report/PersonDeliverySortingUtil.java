/*
 * Turns a person delivery sort field into an order by clause.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportSortableField;

/**
 * Builds the order by clause of the person delivery report query.
 */
public final class PersonDeliverySortingUtil {

    private PersonDeliverySortingUtil() {
    }

    /**
     * @return " order by " and the column of the sort field, ascending or descending.
     */
    public static String buildOrderByClause(PersonDeliveryReportSortableField sortBy, boolean descending) {
        // The constant's name in lower case is used as the column, so a constant LAST_NAME would
        // give " order by last_name desc" when descending is true.
        return " order by " + sortBy.name().toLowerCase() + (descending ? " desc" : " asc");
    }
}
