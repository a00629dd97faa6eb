package com.quabelor.reb.client.reporting.drillthrough;

/**
 * The columns the person delivery report can be sorted by.
 */
public enum PersonDeliveryReportSortableField {
}
