/*
 * Stores security audits, pages through them under search criteria, and purges them by date.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.SecurityAudit;
import com.mitebex.apex.model.reports.SecurityAuditReportPage;
import com.mitebex.apex.model.search.SearchCriterion;
import java.util.Date;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.SecurityAuditDAOImpl}.
 */
public interface SecurityAuditDAO {

    /**
     * The page number and maxRows choose the slice of matching audits, orderBy and ascending set
     * the sort, and userId is a boxed Long, so it may be null.
     */
    SecurityAuditReportPage getPageOfSecurityAudits(List<SearchCriterion> searchCriteria, String orderBy, boolean ascending, int pageNumber, int maxRows, Long userId);
    void saveOrUpdateSecurityAudit(SecurityAudit audit);
    /**
     * Returns an int count from the purge up to the given date.
     */
    int purgeAuthentications(Date purgeDate);
}
