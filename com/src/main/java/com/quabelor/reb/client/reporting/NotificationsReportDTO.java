/*
 * Makes report DTOs serializable and defines which delivery state a report is limited to.
 */
package com.quabelor.reb.client.reporting;

import java.io.Serializable;

/**
 * A notifications report.
 */
public interface NotificationsReportDTO extends Serializable {

    /**
     * The notification states a report can be asked for, with the status stored for each.
     */
    enum ReportType {
        /**
         * ALL is the one constant with no stored status, so getDBStatus returns null for it.
         */
        ALL(null),
        PENDING("PENDING"),
        DELIVERED("DELIVERED"),
        RESPONDED("RESPONDED"),
        FAILED("FAILED");

        private final String dbStatus;

        private ReportType(String dbStatus) {
            this.dbStatus = dbStatus;
        }

        public String getDBStatus() {
            return dbStatus;
        }
    }
}
