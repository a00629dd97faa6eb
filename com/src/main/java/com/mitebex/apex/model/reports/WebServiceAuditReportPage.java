/*
 * Receives one page of a web service audit report: its WebServiceAudit rows and the page count of
 * the whole report.
 */
package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.WebServiceAudit;
import java.util.List;

/**
 * WebServiceAuditReportPage.
 */
public interface WebServiceAuditReportPage
{

	void setNumberOfPages(int numberOfPages);

	void setWebServiceAuditReportRows(List<WebServiceAudit> webServiceAuditReportRows);
}
