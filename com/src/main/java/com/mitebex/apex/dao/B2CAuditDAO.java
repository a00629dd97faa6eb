/*
 * Writes one B2CAudit per call and reads an event's audit report rows. The rows come with a
 * separate count and a flag for ascending order.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.B2CAudit;
import com.mitebex.apex.web.reports.B2CAuditReportRow;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.B2CAuditDAOImpl}.
 */
public interface B2CAuditDAO {

    void audit(B2CAudit audit);
    int getTotalAuditRows(long eventId);
    List<B2CAuditReportRow> getAuditRows(long eventId, boolean sortedAscending);
}
