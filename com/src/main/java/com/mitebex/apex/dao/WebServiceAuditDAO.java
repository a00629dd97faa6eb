/*
 * Stores web service audits, fetches them by id, pages through them under search criteria and
 * purges them by timestamp.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.WebServiceAudit;
import com.mitebex.apex.model.reports.WebServiceAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;
import java.util.Date;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.WebServiceAuditDAOImpl}.
 */
public interface WebServiceAuditDAO {

    /**
     * startingPage and numberOfItemsPerPage choose the slice of matching audits, and orgId is a
     * boxed Long that may be null.
     */
    WebServiceAuditReportPage getPageOfWebServiceAudits(List<SearchCriterion> searchCriteria, String sort, boolean ascending, int startingPage, int numberOfItemsPerPage, Long orgId);
    void saveOrUpdateWebServiceAudit(WebServiceAudit webServiceAudit);
    WebServiceAudit getWebServiceAudit(long webServiceAuditId);
    /**
     * Returns an int count from the purge.
     */
    int purgeAudits(Date timestamp);
}
