/*
 * Writes audit events, one at a time or as a collection, and reads them back for reports. Event
 * reports share the Event, isArchive and isAdministrator arguments. One method gives the row count
 * and another returns a window of rows. The recipient methods count rows before or after a given
 * audit event, so a caller can work out which page or row index holds it. Synchronizer and data
 * sync queries are keyed by organization name, not id. waitForPersist is the only call declaring
 * blocking exceptions.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.audit.DatasyncJobDetailsAuditEvent;
import com.mitebex.apex.audit.PhoneCallAuditEvent;
import com.mitebex.apex.audit.ProcessAuditEvent;
import com.mitebex.apex.audit.ProtocolServiceProviderAuditEvent;
import com.mitebex.apex.audit.SynchronizerAuditEvent;
import com.mitebex.apex.audit.UserServiceProviderAuditEvent;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.reports.SynchronizerFailureAuditRow;
import com.mitebex.apex.model.reports.SynchronizerTableAuditRow;
import com.mitebex.apex.web.reports.AuditReportRow;
import com.mitebex.apex.web.reports.NotificationReportRow;
import com.mitebex.foundation.audit.AuditEvent;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.AuditDAOImpl}.
 */
public interface AuditDAO {

    void saveOrUpdateAuditEvent(AuditEvent event);
    void saveOrUpdateAuditEvents(Collection<AuditEvent> events);
    List<SynchronizerAuditEvent> getSynchronizerLevelEvents(String organizationName);
    List<AuditReportRow> getEventAuditData(Event event, TimeZone targetTimeZone, boolean isAdministrator, boolean isArchive);
    /**
     * Returns the tree as a map from an id to a list of ids.
     */
    Map<Long, List<Long>> getNotificationIdTree(Event event, boolean isArchive);
    List<SynchronizerTableAuditRow> getSynchronizationTableCounts(String organizationName);
    /**
     * Narrows one organization's synchronizer failures by a table name and a filterType string.
     */
    List<SynchronizerFailureAuditRow> getSynchroniationTableFailures(String organizationName, String tableName, String filterType);
    List<ProcessAuditEvent> getProcessAuditEvents(long eventId);
    List<ProcessAuditEvent> getProcessAuditEvents(long eventId, String className);
    List<PhoneCallAuditEvent> getPhoneAuditEventsForNotification(long notificationId);
    UserServiceProviderAuditEvent getLastUserServiceProviderAuditEvent(long userId);
    ProtocolServiceProviderAuditEvent getLastProtocolServiceProviderAuditEvent(long protocolId);
    List<DatasyncJobDetailsAuditEvent> getSyncJobDetailsAuditEvent(String organizationName);
    /**
     * Same tree shape as getNotificationIdTree, but with report rows as keys and values, built
     * with targetTimeZone and a flag for MSP support.
     */
    Map<NotificationReportRow, List<NotificationReportRow>> getNotificationDataTree(Event event, boolean forMSPSupport, TimeZone targetTimeZone, boolean isArchive);
    boolean isEventArchived(Event event);
    long getEventReportDataSize(Event event, boolean isAdministrator, boolean isArchive);
    /**
     * Returns rows in a window set by startRow and maxRows, ordered by isAscending.
     * getEventReportDataSize gives the total to page over with the same event and flags.
     */
    List<AuditReportRow> getEventReportData(Event event, TimeZone targetTimeZone, boolean isAdministrator, boolean isArchive, int startRow, int maxRows, boolean isAscending);
    int getTotalNumberOfAuditEventsForRecipient(Event event, boolean isArchive, boolean isAdministrator, long recipientId);
    long getEarliestAuditEventId(Event event, boolean isArchive);
    long getOldestAuditEventId(Event event, boolean isArchive);
    int getNumberOfOlderAuditEventsForRecipient(Event event, boolean isArchive, boolean isAdministrator, long recipientId, long auditEventId, boolean isSortedByEventTime);
    int getNumerOfEarlierAuditEventsForRecipient(Event event, boolean isArchive, boolean isAdministrator, long recipientId, long auditEventId, boolean isSortedByEventTime);
    /**
     * Returns a page number computed with maxRows, where getNextAuditEventRowIndex returns a row
     * index. Both locate a recipient's audit event under either sort, by event time or not.
     */
    int getNextPageNumberForRecipient(Event event, boolean isArchive, boolean isAdministrator, long recipientID, long auditID, int maxRows, boolean isAscending, boolean isSortedByEventTime);
    int getNextAuditEventRowIndex(Event event, boolean isArchive, boolean isAdministrator, long recipientId, long subjectAuditEventId, boolean isAscending, boolean isSortedByEventTime);
    /**
     * Parent and grandparent recipients are both found from a notification id within the event's
     * runtime or archive data.
     */
    Recipient getParentRecipient(Event event, boolean isArchive, boolean isAdministrator, long notificationId);
    Recipient getGrandParentRecipient(Event event, boolean isArchive, boolean isAdministrator, long notificationId);
    /**
     * Takes a wait period with its TimeUnit and declares TimeoutException and
     * InterruptedException, so every caller must handle both outcomes.
     */
    void waitForPersist(long objectId, long period, TimeUnit unit) throws TimeoutException, InterruptedException;
}
