/*
 * Reuses the group sorting rules, so performance report queries are ordered by the same clause as
 * group queries.
 */
package com.quabelor.reb.services.report;

import com.quabelor.reb.helper.sorting.SortableField;
import com.quabelor.reb.services.group.GroupSortingUtil;

/**
 * Builds the order by clause of the performance report queries.
 */
public final class PerformanceReportSortingUtil {

    private PerformanceReportSortingUtil() {
    }

    /**
     * @return the order by clause, built as for the groups queries.
     */
    public static String buildOrderByClause(SortableField sortField, boolean sortAscending) {
        // Takes sortAscending, which is the opposite sense of the descending flag in
        // PersonDeliverySortingUtil.
        return GroupSortingUtil.buildOrderByClause(sortField, sortAscending);
    }
}
