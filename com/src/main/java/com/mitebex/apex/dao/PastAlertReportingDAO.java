/*
 * Declares reads for reports on past alerts: paged audit-event views per person or group over a
 * DateRange, single alert and event lookups, and queries over the tree of audit events.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.NotificationAuditEvent;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.notifications.Alert;
import com.mitebex.apex.model.notifications.group.GroupAlert;
import com.mitebex.apex.model.time.DateRange;
import com.mitebex.apex.model.time.Group;
import com.mitebex.apex.web.reports.alerts.AlertPage;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.PastAlertReportingDAOImpl}.
 */
public interface PastAlertReportingDAO {

    /**
     * Both page queries take the same parameters, namely person, date range, group, page number,
     * page size and a runtime flag, and each returns an AlertPage.
     */
    AlertPage getPastPersonAuditEvents(Person person, DateRange dateRange, Group group, int resultPageNumber, int resultPageSize, boolean runtime);
    AlertPage getPastGroupAuditEvents(Person person, DateRange dateRange, Group group, int resultPageNumber, int resultPageSize, boolean runtime);
    Alert getNotification(long sourceNotificationId);
    GroupAlert getGroupNotification(long sourceNotificationId);
    /**
     * getAllAuditEvents and getChildAuditEvents take an audit event id, while getCreationEvent and
     * getRootChildrenCreationEvents take a notification id.
     */
    List<NotificationAuditEvent> getAllAuditEvents(long auditEventId);
    List<NotificationAuditEvent> getChildAuditEvents(long auditEventId);
    NotificationAuditEvent getCreationEvent(long notificationId);
    List<NotificationAuditEvent> getRootChildrenCreationEvents(long notificationId);
    Event getEvent(long eventId);
}
