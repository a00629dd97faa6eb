/*
 * Lets enums of report columns serve as sort keys through their ordinal.
 */
package com.quabelor.reb.client.reporting;

/**
 * A column a notifications report can be sorted by. The columns of a report are the constants of an
 * enum listed in the order of the report's select list.
 */
public interface NotificationSortColumn {

    /**
     * Enum constants meet this through Enum.ordinal, so the sort index is the constant's position.
     */
    int ordinal();
}
