package com.mitebex.apex.model.reports;

import com.mitebex.apex.model.WebServiceAudit;
import java.util.List;

/**
 * WebServiceAuditReportPage.
 */
public interface WebServiceAuditReportPage
{
	int getNumberOfPages();

	void setNumberOfPages(int numberOfPages);

	List<WebServiceAudit> getWebServiceAuditReportRows();

	void setWebServiceAuditReportRows(List<WebServiceAudit> webServiceAuditReportRows);

}
