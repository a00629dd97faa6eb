/*
 * Bean a raw audit report query row is read into, which then yields an AuditReportRow for a given
 * company.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.web.reports.AuditReportRow;

/**
 * The bean a row of the audit report SQL query is read into, and turned into an {@link AuditReportRow}.
 * The query's column aliases are hidden, so this bean holds none of them.
 */
public class InnerAuditReportRow {

    /**
     * The report row of this query row, seen by the given company.
     * @param companyId the company the report is made for
     * @return the report row
     */
    public AuditReportRow getReportRow(Long companyId) {
        // Builds a new, default AuditReportRow on each call, and companyId is not read here.
        return new AuditReportRow();
    }
}
