package com.quabelor.reb.services.report;

import com.quabelor.reb.helper.sorting.SortableField;

/**
 * Builds the order by clause of the performance report queries.
 */
public final class PerformanceReportSortingUtil {

    private PerformanceReportSortingUtil() {
    }

    /**
     * @return " order by " and the sort field's name, ascending or descending.
     */
    public static String buildOrderByClause(SortableField sortField, boolean sortAscending) {
        return " order by " + sortField.getFieldName() + (sortAscending ? " asc" : " desc");
    }
}
