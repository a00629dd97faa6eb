package com.mitebex.apex.web.reports;

/**
 * One row of the audit report of an event.
 */
public class AuditReportRow {
}
