/*
 * Extends the users filter with a report date range. The range starts as a ReportDateRange built
 * with two nulls rather than as null.
 */
package com.quabelor.reb.client.reporting;

import com.quabelor.reb.client.user.UsersFilter;

public class UserPerformanceReportFilter extends UsersFilter {

	/** The report date range. */
	private ReportDateRange reportDateRange = new ReportDateRange(null, null);

	public ReportDateRange getReportDateRange() {
		return reportDateRange;
	}

	public void setReportDateRange(ReportDateRange reportDateRange) {
		this.reportDateRange = reportDateRange;
	}
}
