/*
 * Runs archiving and purging jobs for runtime, archive and revision data over JDBC, and adapts the
 * statement text to SQL Server, Oracle, DB2 or PostgreSQL. whichDB reads the data source URL and
 * returns a vendor code. Each job then builds vendor-specific statements, either from the
 * per-vendor query classes or from the fragments in STRINGS. updateInChunks receives the
 * statements and a matching count query, counts the matching rows once, and repeats the statements
 * for that many passes. Meta tables list the archive and revision tables the purge jobs walk.
 * batchSize, set through setBatchSize, drives both row limits and pass counts.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.AlarmPointDataSource;
import com.mitebex.apex.dao.DatabaseManagementDAO;
import com.mitebex.apex.dao.jdbc.archivequeries.DB2ArchiveRuntimeQueries;
import com.mitebex.apex.dao.jdbc.archivequeries.EventRelatedTableCleanupDefinitions;
import com.mitebex.apex.dao.jdbc.archivequeries.OracleArchiveRuntimeQueries;
import com.mitebex.apex.dao.jdbc.archivequeries.PostgresArchiveRuntimeQueries;
import com.mitebex.apex.dao.jdbc.archivequeries.SQLServerArchiveRuntimeQueries;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointDatabaseAccessException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;
import org.springframework.jdbc.support.JdbcUtils;

public class DatabaseManagementDAOImpl extends SpringJDBCDAOImpl implements DatabaseManagementDAO {
	private static final Logger LOGGER = Logger.getLogger(DatabaseManagementDAOImpl.class);

	/**
	 * Meta table whose rows getArchiveTables reads; each row names one archive table and its key.
	 */
	private static final String ARCHIVE_META_TABLE_NAME = decode("");
	/**
	 * Meta table whose rows getRevisionTables reads for purgeExpiredRevisionData.
	 */
	private static final String REVISION_META_TABLE_NAME = decode("");
	/**
	 * Compared case-insensitively with archive table names to decide whether audit events are
	 * archived.
	 */
	private static final String AUDIT_EVENT_ARCHIVE_TABLE = decode("");
	/**
	 * Vendor codes that whichDB returns, assigned 0 to 3 in the static block below; whichDB
	 * returns -1 when no vendor matches the URL.
	 */
	private static final Integer SQLSERVER;
	private static final Integer ORACLE;
	private static final Integer DB2;
	private static final Integer POSTGRES;
	/**
	 * Rows per pass and the limit embedded in statement text; it stays 0 until setBatchSize is
	 * called.
	 */
	private int batchSize;

	private static final String FILTER_ACTIVE_EVENTS = decode("");

	private static final String COUNT_EVENTS_FILTER_ON_DATE = decode("");

	private static final String COUNT_AUDIT_EVENTS_FILTER_ON_DATE = decode("");

	private static final String COUNT_AUDIT_EVENTS_FILTER_ON_DATE_EXCLUSIVE_ACTIVE = decode("");

	private static final String COUNT_ORPHANED_AUDIT_EVENTS_FILTER_ON_DATE = decode("");

	private static final String CLEAR_REVISION_SEQUENCE = decode("");

	private static final String COUNT_APIA_FILTER_ON_DATE = decode("");

	private static final String ARCHIVE_EVENT_JOB = decode("");

	private static final String ARCHIVE_AUDIT_EVENT_JOB = decode("");

	private static final String ARCHIVE_ORPHANED_AUDIT_EVENT_JOB = decode("");

	private static final String ARCHIVE_APIA_JOB = decode("");

	/**
	 * Fixed statement and message fragments, read by index. Several indexes are shared between
	 * methods; for example, 1 and 6 surround a table name in every built statement, so editing one
	 * entry changes several jobs at once.
	 */
	private static final String[] STRINGS = {
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	static {
		// Runs after the field initializers above, so the vendor codes are ready before any
		// instance method uses them.
		Integer sqlserverValue = Integer.valueOf(0);
		SQLSERVER = sqlserverValue;
		Integer oracleValue = Integer.valueOf(1);
		ORACLE = oracleValue;
		Integer db2Value = Integer.valueOf(2);
		DB2 = db2Value;
		Integer postgresValue = Integer.valueOf(3);
		POSTGRES = postgresValue;
	}

	/**
	 * Reverses the XOR masking applied to the stored string constants.
	 */
	private static String decode(String masked) {
		// The key cycles with the position modulo 5. For example, index 7 gives 7 % 5 = 2, so that
		// character is XORed with 85. The result is interned, so equal constants share one
		// instance.
		char[] chars = masked.toCharArray();
		for (int x = 0; x < chars.length; x++) {
			int key;
			switch (x % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 100;
					break;
				case 2:
					key = 85;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 45;
					break;
			}
			chars[x] = (char) (chars[x] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void archiveRuntimeData(Timestamp archiveDate, boolean includeActiveEvents) {
		// Cleanup runs before the vendor check, so it has already run even if an unknown vendor
		// causes the throw below.
		performCleanup();
		Integer whichDB = whichDB();
		// LinkedHashMap keeps statement order, which updateInChunks relies on because it runs the
		// statements in iteration order on every pass.
		Map<String, List<Object>> queries = new LinkedHashMap<String, List<Object>>();
		Map<String, List<Object>> archiveAuditEventQueries = new LinkedHashMap<String, List<Object>>();
		Map<String, List<Object>> archiveOrphanedAuditEventQueries = new LinkedHashMap<String, List<Object>>();
		Map<String, List<Object>> archiveAPIAQueries = new LinkedHashMap<String, List<Object>>();
		// Both count queries and statements filter between the epoch (Timestamp 0) and
		// archiveDate.
		Object[] filterTimes = new Object[] { 
				new Timestamp(0), 
				archiveDate
		};

		if (whichDB.equals(SQLSERVER)) {
			// Only SQL Server runs this extra statement, and it runs before any query map is
			// built.
			getJdbcTemplate().update(CLEAR_REVISION_SEQUENCE);
			queries = SQLServerArchiveRuntimeQueries.getQueries(
					archiveDate, includeActiveEvents, batchSize);
			archiveAuditEventQueries = SQLServerArchiveRuntimeQueries.
			getArchiveAuditEventQueries(
					archiveDate, includeActiveEvents, batchSize);
			archiveOrphanedAuditEventQueries = 
				SQLServerArchiveRuntimeQueries.getArchiveOrphanedAuditEventQueries(
						archiveDate, batchSize);
			archiveAPIAQueries = 
				SQLServerArchiveRuntimeQueries.getArchiveAPIAQueries(
						archiveDate, batchSize);
		} else if (whichDB.equals(DB2)) {
			queries = DB2ArchiveRuntimeQueries.getQueries(
					archiveDate, includeActiveEvents, batchSize);
			archiveAuditEventQueries = DB2ArchiveRuntimeQueries.getArchiveAuditEventQueries(
					archiveDate, includeActiveEvents, batchSize);
			archiveOrphanedAuditEventQueries = 
				DB2ArchiveRuntimeQueries.getArchiveOrphanedAuditEventQueries(
						archiveDate, batchSize);
			archiveAPIAQueries = 
				DB2ArchiveRuntimeQueries.getArchiveAPIAQueries(
						archiveDate, batchSize);
		} else if (whichDB.equals(ORACLE)) {
			queries = OracleArchiveRuntimeQueries.getQueries(
					archiveDate, 
					includeActiveEvents, batchSize);
			archiveAuditEventQueries = OracleArchiveRuntimeQueries.getArchiveAuditEventQueries(
					archiveDate, includeActiveEvents, batchSize);
			archiveOrphanedAuditEventQueries = 
				OracleArchiveRuntimeQueries.getArchiveOrphanedAuditEventQueries(
						archiveDate, batchSize);
			archiveAPIAQueries = 
				OracleArchiveRuntimeQueries.getArchiveAPIAQueries(
						archiveDate, batchSize);
		} else if (whichDB.equals(POSTGRES)) {
			queries = PostgresArchiveRuntimeQueries.getQueries(
					archiveDate, 
					includeActiveEvents, batchSize);
			archiveAuditEventQueries = PostgresArchiveRuntimeQueries.getArchiveAuditEventQueries(
					archiveDate, includeActiveEvents, batchSize);
			archiveOrphanedAuditEventQueries = 
				PostgresArchiveRuntimeQueries.getArchiveOrphanedAuditEventQueries(
						archiveDate, batchSize);
			archiveAPIAQueries = 
				PostgresArchiveRuntimeQueries.getArchiveAPIAQueries(
						archiveDate, batchSize);
		} else {
			// An unrecognised vendor (code -1) stops the job before any chunked work starts.
			throw new RuntimeException(STRINGS[19] + whichDB);
		}

		// Events are archived first. The count query depends on includeActiveEvents so that the
		// pass count matches the rows the chosen statements touch.
		updateInChunks(queries, 
				includeActiveEvents ? COUNT_EVENTS_FILTER_ON_DATE : STRINGS[20], 
				filterTimes, 
				batchSize, 
				ARCHIVE_EVENT_JOB);

		// Audit events are archived only when the meta table registers the audit archive table;
		// orphaned audit events follow the regular ones.
		if (shouldArchiveAuditEvents()) {
			updateInChunks(archiveAuditEventQueries, 
					includeActiveEvents ? COUNT_AUDIT_EVENTS_FILTER_ON_DATE : 
						COUNT_AUDIT_EVENTS_FILTER_ON_DATE_EXCLUSIVE_ACTIVE, 
					filterTimes, 
					batchSize, 
					ARCHIVE_AUDIT_EVENT_JOB);

			updateInChunks(archiveOrphanedAuditEventQueries, 
					COUNT_ORPHANED_AUDIT_EVENTS_FILTER_ON_DATE, 
					filterTimes, 
					batchSize, 
					ARCHIVE_ORPHANED_AUDIT_EVENT_JOB);
		} else {
			LOGGER.info(LogMessages.ARCHIVING_AUDIT_EVENTS_DISABLED.getLogMessage());
		}

		// APIA archiving always runs last, whether or not audit archiving was skipped.
		updateInChunks(archiveAPIAQueries, 
				COUNT_APIA_FILTER_ON_DATE, 
				filterTimes, 
				batchSize, 
				ARCHIVE_APIA_JOB);
	}

	private boolean shouldArchiveAuditEvents() {
		// Queries the archive meta table on every call, because no list is cached.
		for (DatabaseManagementMetaTableEntry table : getArchiveTables()) {
			if (table.getTableName().equalsIgnoreCase(AUDIT_EVENT_ARCHIVE_TABLE)) {
				return true;
			}
		}

		return false;
	}

	private void performCleanup() {
		for (EventRelatedTableCleanupDefinitions def : EventRelatedTableCleanupDefinitions.values()) {
			// Each cleanup definition runs as a standalone update in enum declaration order; only
			// non-zero deletions are logged.
			int recordsDeleted = getJdbcTemplate().update(def.getQuery());
			if (recordsDeleted > 0) {
				LOGGER.info(
						STRINGS[14] + recordsDeleted + 
						STRINGS[16] + def.name() + 
						STRINGS[15]);
			}
		}
	}

	@Override
	public void clearAllRuntime() {
		CallableStatement stmt = null;

		try {
			// The callable statement is closed in the finally block below.
			stmt = getConnection().prepareCall(STRINGS[27]);
			stmt.execute();
		} catch (SQLException e) {
			LOGGER.error(MessageFormat.format(
					LogMessages.CLEAR_ALL_BY_DBMS_PROCEDURE_FAILED.getLogMessage(), 
					e.toString()));
			// The SQLException is logged and then rethrown wrapped in
			// AlarmPointDatabaseAccessException, with the same formatted message and the original
			// cause.
			throw new AlarmPointDatabaseAccessException(MessageFormat.format(
					LogMessages.CLEAR_ALL_BY_DBMS_PROCEDURE_FAILED.getLogMessage(), 
					e.toString()), e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				LOGGER.error(e.toString(), e);
			}
		}
	}

	@Override
	public AlarmPointSupportedDBMS getCurrentDBMS() {
		Connection con = null;

		try {
			con = getConnection();
			return AlarmPointSupportedDBMS.getDBType(con);
		} finally {
			// Runs on both success and failure; JdbcUtils.closeConnection accepts a null
			// connection if getConnection threw.
			JdbcUtils.closeConnection(con);
		}
	}

	private void updateInChunks(
			Map<String, List<Object>> queries, 
			String countQuery, 
			Object[] names, 
			int chunkSize, 
			String jobName) {
		int x = 0;
		// The pass count is fixed up front as ceil(count / chunkSize). For example, 2500 rows with
		// chunkSize 1000 gives 2.5, rounded up to 3 passes; 0 rows gives 0 passes. The calculation
		// assumes a positive chunkSize.
		double batches = Math.ceil((double) getJdbcTemplate().queryForInt(
				countQuery, 
				names) / chunkSize);

		// No recount happens between passes, so each pass relies on the statements themselves to
		// limit the rows they handle.
		while (x < batches) {
			x++;
			LOGGER.info(MessageFormat.format(
					LogMessages.BATCH_STARTED.getLogMessage(), 
					jobName, 
					x, 
					Double.valueOf(batches), 
					new Date()));

			for (String query : queries.keySet()) {
				// Each statement is bound to its own argument list, separate from the array passed
				// to the count query.
				Object[] args = queries.get(query).toArray();
				getJdbcTemplate().update(query, args);
			}

			LOGGER.info(MessageFormat.format(
					LogMessages.BATCH_COMPLETED.getLogMessage(), 
					jobName, 
					x, 
					Double.valueOf(batches), 
					new Date()));
		}
	}

	@Override
	public void purgeArchivedData(Timestamp archiveDate) {
		// SQL Server places its limit near the start of the statement (topNClause), while Oracle
		// and PostgreSQL append it at the end (topNClause2). DB2 uses neither and gets a key
		// filter below instead.
		String topNClause = "";
		String topNClause2 = "";
		Integer whichDB = whichDB();

		if (whichDB.equals(SQLSERVER)) {
			topNClause = STRINGS[9] + batchSize + "";
		} else if (whichDB.equals(ORACLE)) {
			topNClause2 = STRINGS[3] + batchSize;
		} else if (whichDB.equals(POSTGRES)) {
			topNClause2 = STRINGS[7] + batchSize;
		} else if (!whichDB.equals(DB2)) {
			// Any vendor outside the four codes is rejected before any table is processed.
			throw new IllegalStateException(STRINGS[4] + whichDB);
		}

		Object[] filterTimes = new Object[] { 
				new Timestamp(0), 
				archiveDate
		};

		// Holds the same two bounds as filterTimes, as a List because the statement map stores
		// List values.
		List<Object> filterTime = Arrays.asList(
				new Object[]{
						new Timestamp(0), 
						archiveDate
				});

		// Each registered archive table gets its own chunked job, named with the table name
		// appended.
		for (DatabaseManagementMetaTableEntry entry : getArchiveTables()) {
			String archiveTable = entry.getTableName();
			StringBuilder queryStr = new StringBuilder();
			queryStr.append(STRINGS[2]);
			queryStr.append(topNClause);
			queryStr.append(STRINGS[1]);
			queryStr.append(archiveTable);
			queryStr.append(STRINGS[6]);
			// DB2 and PostgreSQL limit rows through a generated key filter on the same table; the
			// other vendors use the fixed filter plus the suffix clause.
			if (whichDB.equals(DB2)) {
				queryStr.append(getDB2TopNFilter(
						archiveTable, 
						entry.getPrimaryKey(), 
						STRINGS[8]));
			} else if (whichDB.equals(POSTGRES)) {
				queryStr.append(getPostgresTopFilter(
						archiveTable, 
						entry.getPrimaryKey(), 
						STRINGS[8]));
			} else {
				queryStr.append(STRINGS[11]);
				queryStr.append(topNClause2);
			}

			// The count query shares the table name with the statement, so it sizes the passes for
			// this table only.
			String countQueryStr = STRINGS[5] + 
			archiveTable + STRINGS[0];

			Map<String, List<Object>> queriesToExecute = new LinkedHashMap<String, List<Object>>();
			queriesToExecute.put(queryStr.toString(), filterTime);
			updateInChunks(queriesToExecute, 
					countQueryStr, 
					filterTimes, 
					batchSize, 
					STRINGS[10] + archiveTable);
		}
	}

	public List<DatabaseManagementMetaTableEntry> getArchiveTables() {
		return getMetaTableEntries(
				LogMessages.RETRIVING_ARCHIVE_TABLES.getLogMessage(), 
				LogMessages.ARCHIVE_TABLE_FOUND.getLogMessage(), 
				ARCHIVE_META_TABLE_NAME);
	}

	/**
	 * Splices the key column twice, the table name, the given filter and batchSize between fixed
	 * fragments. It differs from getPostgresTopFilter only in the fragments around batchSize.
	 */
	public String getDB2TopNFilter(String destTable, String key, String archiveQuery) {
		StringBuilder queryStr = new StringBuilder();
		queryStr.append(key);
		queryStr.append(STRINGS[17]);
		queryStr.append(key);
		queryStr.append(STRINGS[1]);
		queryStr.append(destTable);
		queryStr.append(STRINGS[6]);
		queryStr.append(archiveQuery);
		queryStr.append(STRINGS[22]);
		queryStr.append(batchSize);
		queryStr.append(STRINGS[21]);
		return queryStr.toString();
	}

	/**
	 * Follows the same pattern as getDB2TopNFilter, but ends with fragment 7 and batchSize, the
	 * same suffix purgeArchivedData uses for PostgreSQL.
	 */
	public String getPostgresTopFilter(String destTable, String key, String archiveQuery) {
		StringBuilder queryStr = new StringBuilder();
		queryStr.append(key);
		queryStr.append(STRINGS[17]);
		queryStr.append(key);
		queryStr.append(STRINGS[1]);
		queryStr.append(destTable);
		queryStr.append(STRINGS[6]);
		queryStr.append(archiveQuery);
		queryStr.append(STRINGS[7]);
		queryStr.append(batchSize);
		return queryStr.toString();
	}

	/**
	 * Retrieve all the {@link DatabaseManagementMetaTableEntry} for revision tables
	 */
	public List<DatabaseManagementMetaTableEntry> getRevisionTables() {
		return getMetaTableEntries(LogMessages.RETRIVING_REVISION_TABLES.getLogMessage(), 
				LogMessages.ARCHIVE_TABLE_FOUND.getLogMessage(), 
				REVISION_META_TABLE_NAME);
	}

	/**
	 * Builds the query from DatabaseManagementMetaTableEntry.COLUMNS and maps each returned row to
	 * one entry. An empty meta table yields an empty list.
	 */
	public List<DatabaseManagementMetaTableEntry> getMetaTableEntries(String info, String finish, String tableName) {
		LOGGER.info(info);
		List<DatabaseManagementMetaTableEntry> tables = 
			new ArrayList<DatabaseManagementMetaTableEntry>();

		StringBuilder queryStr = new StringBuilder();
		queryStr.append(STRINGS[13]);
		String[] columns = DatabaseManagementMetaTableEntry.COLUMNS;

		for (int x = 0; x < columns.length; x++) {
			queryStr.append(columns[x]);
			// Separators go only between columns. With three columns, one separator follows each
			// of the first two and none follows the last.
			if (x < columns.length - 1) {
				queryStr.append(STRINGS[12]);
			}
		}

		queryStr.append(STRINGS[1]);
		queryStr.append(tableName);

		List<Map<String, Object>> rows = getJdbcTemplate().queryForList(queryStr.toString());

		for (Map<String, Object> row : rows) {
			DatabaseManagementMetaTableEntry entry = new DatabaseManagementMetaTableEntry();
			// Each column value is cast to String; a column missing from the row map gives a null
			// field.
			entry.setParentTable((String) row.get(DatabaseManagementMetaTableEntry.PARENT_TABLE_COLUMN));
			entry.setTableName((String) row.get(DatabaseManagementMetaTableEntry.TABLE_NAME_COLUMN));
			entry.setPrimaryKey((String) row.get(DatabaseManagementMetaTableEntry.PRIMARY_KEY_COLUMN));
			tables.add(entry);
			// finish is a MessageFormat pattern that receives the table name as argument 0.
			LOGGER.info(MessageFormat.format(finish, entry.getTableName()));
		}
		return tables;
	}

	@Override
	public void purgeExpiredRevisionData(Timestamp deleteExpiredDate) {
		String topNClause = "";
		String topNClause2 = "";
		String deleteExpiredFilter = STRINGS[28];
		Integer whichDB = whichDB();

		// Unlike purgeArchivedData, no vendor is rejected here: for code -1 both clauses stay
		// empty and the generic branch below is used.
		if (whichDB.equals(SQLSERVER)) {
			topNClause = STRINGS[9] + batchSize + "";
		} else if (whichDB.equals(ORACLE)) {
			topNClause2 = STRINGS[3] + batchSize;
		} else if (whichDB.equals(POSTGRES)) {
			topNClause2 = STRINGS[7] + batchSize;
		}

		Object[] expiredDateObj = new Object[] { 
				new Timestamp(0), 
				deleteExpiredDate
		};

		List<Object> expiredDate = Arrays.asList(
				new Object[] { 
						new Timestamp(0), 
						deleteExpiredDate
				});

		for (DatabaseManagementMetaTableEntry entry : getRevisionTables()) {
			String queryStr;
			String destTable = entry.getTableName();
			StringBuilder destQuery = new StringBuilder();
			destQuery.append(STRINGS[2]);
			destQuery.append(topNClause);
			destQuery.append(STRINGS[1]);
			destQuery.append(destTable);
			destQuery.append(STRINGS[6]);
			
			if (whichDB.equals(DB2)) {
				queryStr = getDB2TopNFilter(
						destTable, 
						entry.getPrimaryKey(), 
						deleteExpiredFilter);
				destQuery.append(queryStr);
			} else if (whichDB.equals(POSTGRES)) {
				queryStr = getPostgresTopFilter(
						destTable, 
						entry.getPrimaryKey(), 
						STRINGS[8]);
				destQuery.append(queryStr);
			} else {
				destQuery.append(STRINGS[8]);
				destQuery.append(topNClause2);
			}

			// The count query applies deleteExpiredFilter directly, with the same epoch-to-date
			// bounds as the statement.
			queryStr = STRINGS[5] + 
			destTable + 
			STRINGS[6] + deleteExpiredFilter;
			Map<String, List<Object>> queriesToExecute = new LinkedHashMap<String, List<Object>>();
			queriesToExecute.put(destQuery.toString(), expiredDate);
			updateInChunks(
					queriesToExecute, 
					queryStr, 
					expiredDateObj, 
					batchSize, 
					STRINGS[10] + destTable);
		}
	}

	@Override
	public int purgeExpiredPerformanceData(Timestamp deleteExpiredDate) {
		// Runs as one unchunked statement with a single date parameter and returns the number of
		// affected rows.
		return getJdbcTemplate().update(
			STRINGS[18],
			new Object[] { deleteExpiredDate });
	}

	private Integer whichDB() {
		String url;
		// Any data source that is not a BasicDataSource must be an AlarmPointDataSource; otherwise
		// the cast throws ClassCastException.
		if (getDataSource() instanceof BasicDataSource) {
			url = ((BasicDataSource) getDataSource()).getUrl();
		} else {
			url = ((AlarmPointDataSource) getDataSource()).getUrl();
		}

		// Checks run in a fixed order and the first match wins, so a URL containing several
		// markers resolves to the earliest vendor tested.
		if (url.contains(STRINGS[26])) {
			return SQLSERVER;
		} else if (url.contains(STRINGS[25])) {
			return ORACLE;
		} else if (url.contains(STRINGS[23])) {
			return DB2;
		} else if (url.contains(STRINGS[24])) {
			return POSTGRES;
		}

		return Integer.valueOf(-1);
	}

	/**
	 * Must be set before any job runs, because the value is read both for pass counts and for the
	 * limits embedded in statements.
	 */
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}
}
