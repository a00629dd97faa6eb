/*
 * Supplies the field name that GroupSortingUtil puts directly into an order by clause.
 */
package com.quabelor.reb.helper.sorting;

/**
 * A field a list can be sorted by, naming the query field to order by.
 */
public interface SortableField {

    String getFieldName();
}
