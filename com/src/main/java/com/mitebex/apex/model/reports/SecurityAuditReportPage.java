/*
 * Holds one page of a security audit report: its SecurityAudit rows and the number of pages the
 * whole report spans.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.SecurityAudit;
import java.util.List;

/**
 * SecurityAuditReportPage.
 */
public interface SecurityAuditReportPage
{
	int getNumberOfPages();

	void setNumberOfPages(int numberOfPages);

	List<SecurityAudit> getSecurityAuditReportRows();

	void setSecurityAuditReportRows(List<SecurityAudit> securityAuditReportRows);
}
