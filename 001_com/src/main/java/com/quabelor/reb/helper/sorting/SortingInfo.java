package com.quabelor.reb.helper.sorting;

import com.quabelor.reb.client.reporting.drillthrough.PersonDeliveryReportSortableField;

import java.io.Serializable;

/**
 * The field a report is sorted by and the direction.
 */
public class SortingInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private PersonDeliveryReportSortableField sortField;
    private boolean descending;

    public SortingInfo() {
    }

    public PersonDeliveryReportSortableField getSortField() {
        return sortField;
    }

    public void setSortField(PersonDeliveryReportSortableField sortField) {
        this.sortField = sortField;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }
}
