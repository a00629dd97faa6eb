/*
 * Reports a person's active alerts: a plain count, and paged reports of the person's own alerts
 * and of group-related alerts, both returned as an AlertPage. Further lookups are keyed by
 * notification audit event ids.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.notifications.RecipientAlert;
import com.mitebex.apex.web.reports.alerts.AlertPage;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.AlertReportingDAOImpl}.
 */
public interface AlertReportingDAO {

    long getPersonActiveAlertCount(Person person);
    AlertPage getPersonActiveAlertReport(Person person, int currentPage, int pageSize);
    AlertPage getGroupActiveRelatedAlertReport(Person person, int currentPage, int pageSize);
    List<NotificationAuditEvent> getAuditEvents(long originalNotificationAuditEventId);
    boolean isPersonDelinked(long originatingAuditEventId);
    RecipientAlert getRecipientNotification(long notificationAuditEventId);
    boolean canExtractFromAuditEvent(long originatingAuditEventId);
}
