/*
 * Static, non-instantiable helper that orders group queries.
 */
package com.quabelor.reb.services.group;

import com.quabelor.reb.helper.sorting.SortableField;

/**
 * Builds the order by clause of the groups queries.
 */
public final class GroupSortingUtil {

    private GroupSortingUtil() {
    }

    /**
     * @return " order by " and the sort field's name, ascending or descending.
     */
    public static String buildOrderByClause(SortableField sortField, boolean sortAscending) {
        // Example: the field "name" sorted descending gives " order by name desc"; the leading
        // space lets the fragment follow the query text directly.
        return " order by " + sortField.getFieldName() + (sortAscending ? " asc" : " desc");
    }
}
