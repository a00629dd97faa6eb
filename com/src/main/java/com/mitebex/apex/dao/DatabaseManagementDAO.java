/*
 * Maintains runtime and archived data. Archiving uses a Timestamp cutoff and a flag for active
 * events, purges cover archived, revision and performance data, and clearAllRuntime takes no
 * cutoff.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import java.sql.Timestamp;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.jdbc.DatabaseManagementDAOImpl}.
 */
public interface DatabaseManagementDAO {

    void archiveRuntimeData(Timestamp archiveDate, boolean includeActiveEvents);
    void clearAllRuntime();
    AlarmPointSupportedDBMS getCurrentDBMS();
    void purgeArchivedData(Timestamp archiveDate);
    void purgeExpiredRevisionData(Timestamp deleteExpiredDate);
    /**
     * Only this purge returns a count, as an int.
     */
    int purgeExpiredPerformanceData(Timestamp deleteExpiredDate);
}
