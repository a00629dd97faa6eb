/*
 * Reads and counts notification records from summary.notifications through Spring's JdbcTemplate
 * for reports, and can cancel a running report query. Each query method pairs a
 * PreparedStatementCreator, which builds SQL with SqlStatementBuilder or PostgreSqlUtil, with a
 * ResultSetExtractor that maps the rows into report DTOs. Row listing builds its select list,
 * ordering and row mapping from a B2CNotificationAttributeTracker created per call. The
 * row-listing and per-status count queries run on a CustomConnectionJdbcTemplate keyed by cmdUUID.
 * cancelReport passes that same identifier to cancel_user_query. Most public entry points reject a
 * null start or end date through checkDates before building any SQL.
 */
package com.mitebex.apex.dao.jdbc;

import com.mitebex.apex.dao.B2CNotificationDAO;
import com.quabelor.reb.client.event.B2CNotificationAttribute;
import com.quabelor.reb.client.reporting.NotificationSortColumn;
import com.quabelor.reb.client.reporting.NotificationsCountReportDTO;
import com.quabelor.reb.client.reporting.NotificationsReportDTO;
import com.quabelor.reb.client.reporting.b2cnotifications.B2CNotificationSortColumn;
import com.quabelor.reb.client.reporting.b2cnotifications.rows.B2CNotificationsReportDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Adds no instance state of its own, so every method builds a fresh statement and extractor per
 * call and shares only the inherited JdbcTemplate, DataSource and logger.
 */
public class B2CNotificationDAOImpl extends SpringJDBCDAOImpl implements B2CNotificationDAO
{
    /**
     * Each of these constants is run through decode once, when the class is initialised.
     */
    private static final String CANCEL_QUERY = decode("");
    private static final String NOTIFICATION_FROM_SQL = decode("");
    private static final String NOTIFICATION_COUNT_SQL_PREFIX = decode("");
    /**
     * Indexes used below: 0 and 4 are debug log prefixes, 1 is the cancel failure message, 2 and 3
     * are the null end and start date messages, and 5 begins the SQL built in getUTCDate.
     */
    private static final String[] STRINGS = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * Counts notifications per status within an absolute creation-timestamp window. The window can
     * be narrowed by orgId and by the allowed company ids.
     */
    @Override
    public NotificationsCountReportDTO getNotificationReportCounts(Long orgId, final Date startDate, final Date endDate,
                                                      Collection<Long> validCompanyIds)
            throws Exception
    {
        checkDates(startDate, endDate);

        // The builder filters on event creation time, orgId and the company id list, then groups
        // by status, so each result row is one status with its count.
        PreparedStatementCreator psc = new PreparedStatementCreator()
        {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException
            {
                SqlStatementBuilder builder = new SqlStatementBuilder();
                builder.select("status, count(*) ")
                       .from(" summary.notifications sn")
                       .addTimestampRange(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(), startDate, endDate)
                       .addNotNullEqualCondition(B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), orgId)
                       .addValuesIn(B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), validCompanyIds)
                       .groupBy(B2CNotificationAttribute.STATUS.getQualifiedFieldName());

                return builder.getPreparedStatement(con);
            }
        };

        ResultSetExtractor<NotificationsCountReportDTO> rse = new ResultSetExtractor<NotificationsCountReportDTO>()
        {
            @Override
            public NotificationsCountReportDTO extractData(ResultSet rs) throws SQLException, DataAccessException
            {
                NotificationsCountReportDTO ndto = new NotificationsCountReportDTO();

                // Status matching ignores case. A status that matches none of the four report
                // types is skipped and never reaches any counter or the total.
                while (rs.next())
                {
                    if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.RESPONDED.getDBStatus()))
                    {
                        ndto.setResponded(rs.getInt(2));
                    } else if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.FAILED.getDBStatus()))
                    {
                        ndto.setFailed(rs.getInt(2));
                    } else if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.DELIVERED.getDBStatus()))
                    {
                        ndto.setDelivered(rs.getInt(2));
                    } else if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.PENDING.getDBStatus()))
                    {
                        ndto.setPending(rs.getInt(2));
                    }
                }
                // Total is summed from the four counters rather than read from the database. For
                // example, rows RESPONDED 3, FAILED 1 and DELIVERED 5 give a total of 9, with
                // pending left as the new DTO holds it.
                ndto.setTotal(ndto.getResponded() + ndto.getDelivered() + ndto.getFailed() + ndto.getPending());
                return ndto;
            }
        };

        return (getJdbcTemplate().query(psc, rse));
    }

    /**
     * Same per-status count as the absolute overload, but over a window ending at the database's
     * current time and reaching back relativeTimeMillis. There is no checkDates call because no
     * dates are passed in.
     */
    @Override
    public NotificationsCountReportDTO getNotificationReportCounts(Long orgId, final long relativeTimeMillis, Collection<Long> validCompanyIds)
            throws Exception
    {
        // The database clock is read once, before the query, so the start and end dates put on the
        // DTO match the moment the window was taken from.
        final long nowTime = getUTCDate().getTime();

        PreparedStatementCreator psc = new PreparedStatementCreator()
        {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException
            {
                SqlStatementBuilder builder = new SqlStatementBuilder();
                builder.select("status, count(*)")
                        .from(" summary.notifications sn")
                        .addNotNullEqualCondition(B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), orgId)
                        .addValuesIn(B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), validCompanyIds)
                        .addRelativeTime(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(), "", relativeTimeMillis)
                        .groupBy(B2CNotificationAttribute.STATUS.getQualifiedFieldName());

                return builder.getPreparedStatement(con);
            }
        };

        ResultSetExtractor<NotificationsCountReportDTO> rse = new ResultSetExtractor<NotificationsCountReportDTO>()
        {
            @Override
            public NotificationsCountReportDTO extractData(ResultSet rs) throws SQLException, DataAccessException
            {
                NotificationsCountReportDTO ndto = new NotificationsCountReportDTO();

                while (rs.next())
                {
                    if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.RESPONDED.getDBStatus()))
                    {
                        ndto.setResponded(rs.getInt(2));
                    } else if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.FAILED.getDBStatus()))
                    {
                        ndto.setFailed(rs.getInt(2));
                    } else if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.DELIVERED.getDBStatus()))
                    {
                        ndto.setDelivered(rs.getInt(2));
                    } else if (rs.getString(1).equalsIgnoreCase(NotificationsReportDTO.ReportType.PENDING.getDBStatus()))
                    {
                        ndto.setPending(rs.getInt(2));
                    }
                }
                ndto.setTotal(ndto.getResponded() + ndto.getDelivered() + ndto.getFailed() + ndto.getPending());
                // For example, nowTime 10,000,000 and relativeTimeMillis 3,600,000 give a start of
                // 6,400,000 and an end of 10,000,000.
                ndto.setStartDate(new Date(nowTime - relativeTimeMillis));
                ndto.setEndDate(new Date(nowTime));
                return ndto;
            }
        };

        return (getJdbcTemplate().query(psc, rse));
    }

    /**
     * Asks the database for the current time. The SQL text begins with STRINGS[5] and has the JVM
     * default time zone's short name appended, and the result is read as a single Date.
     */
    @Override
    public Date getUTCDate()
    {
        StringBuffer buffer = new StringBuffer(STRINGS[5]);
        TimeZone tz = Calendar.getInstance().getTimeZone();

        // Which zone name is used depends on whether the local zone is in daylight time right now.
        if (tz.inDaylightTime(new Date()))
        {
            // In daylight time the daylight short name goes first. When SpringJDBCDAOImpl.z is
            // true, the standard short name is appended straight after it.
            buffer.append(tz.getDisplayName(true, TimeZone.SHORT)).append(SpringJDBCDAOImpl.z ? tz.getDisplayName(false, TimeZone.SHORT) : "");
        } else
        {
            buffer.append(tz.getDisplayName(false, TimeZone.SHORT));
        }
        buffer.append("");

        // queryForObject expects exactly one row; Spring throws if the statement returns none or
        // several.
        return getJdbcTemplate().queryForObject(buffer.toString(), Date.class);
    }

    /**
     * Returns one count for a status, or the count across all statuses for ReportType.ALL. Both
     * paths run on a template bound to cmdUUID.
     */
    @Override
    public Integer getNotificationCountForStatus(NotificationsReportDTO.ReportType reportType,
                                                 Map<B2CNotificationAttribute, Object> filters, Date startDate,
                                                 Date endDate, Collection<Long> validCompanyIds, String cmdUUID)
    {
        checkDates(startDate, endDate);

        // ALL has no single database status, so it takes the path that adds no status condition.
        if (NotificationsReportDTO.ReportType.ALL == reportType)
            return getAllNotificationsCount(filters, startDate, endDate, validCompanyIds, cmdUUID);
        else
        {
            return internalGetNotificationCountForStatus(reportType, filters, startDate, endDate, validCompanyIds, cmdUUID);
        }
    }

    /**
     * Lists one page of notification rows for a status. rootEvent picks the Root or Regular
     * tracker and must be non-null, since it is unboxed on the ternary below.
     */
    @Override
    public List<B2CNotificationsReportDTO.Row> getNotifications(Boolean rootEvent, NotificationsReportDTO.ReportType recipientEventState,
                                                                Map<B2CNotificationAttribute, Object> filters,
                                                                NotificationSortColumn sortColumn,
                                                                boolean sortOrderAsc, Date startDate, Date endDate,
                                                                int startIdx, int endIdx, Collection<Long> validCompanyIds,
                                                                String cmdUUID)
    {
        checkDates(startDate, endDate);

        // With no sort column the list defaults to event create time, newest first, and any
        // sortOrderAsc the caller passed is overridden.
        if (sortColumn == null)
        {
            sortColumn = B2CNotificationsReportDTO.TotalNotificationsColumn.EVENT_CREATE_TIME;
            sortOrderAsc = false;
        }

        return internalGetNotifications(
                rootEvent ? B2CNotificationAttributeTracker.NotificationType.Root : B2CNotificationAttributeTracker.NotificationType.Regular,
                recipientEventState, sortColumn, sortOrderAsc, filters,
                startDate, endDate, startIdx, endIdx, validCompanyIds, cmdUUID);
    }

    /**
     * Export path: uses the Export tracker and a fixed newest-first order, and passes no cmdUUID.
     */
    @Override
    public List<B2CNotificationsReportDTO.Row> getExportedRows(String reportName, Map<B2CNotificationAttribute, Object> filters, Date startDate,
            Date endDate, int startIdx, int endIdx, Collection<Long> validCompanyIds)
    {
        // ReportType.valueOf throws IllegalArgumentException when reportName does not exactly
        // match an enum constant name.
        return internalGetNotifications(B2CNotificationAttributeTracker.NotificationType.Export, NotificationsReportDTO.ReportType.valueOf(reportName),
                                        B2CNotificationsReportDTO.TotalNotificationsColumn.EVENT_CREATE_TIME, false, filters, startDate,
                                        endDate, startIdx, endIdx, validCompanyIds, null);
    }

    /**
     * Asks the database to cancel the query tagged with cmdUUID. Returns true only when the
     * database reports that it did.
     */
    @Override
    public boolean cancelReport(final String cmdUUID)
    {
        logger.debug(STRINGS[0] + cmdUUID + "");

        PreparedStatementCreator psc = new PreparedStatementCreator()
        {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException
            {
                // cmdUUID is bound as a parameter rather than concatenated into the call text.
                PreparedStatement ps = con.prepareStatement("select * from cancel_user_query(?)");
                ps.setString(1, cmdUUID);
                return ps;
            }
        };

        try
        {
            return getJdbcTemplate().query(psc, new ResultSetExtractor<Boolean>()
            {
                @Override
                public Boolean extractData(ResultSet resultSet) throws SQLException, DataAccessException
                {
                    // An empty result counts as not cancelled, and so does a false first column.
                    boolean cancelStatus = resultSet.next() && resultSet.getBoolean(1);

                    logger.debug("cancelReport" + ": (" + cmdUUID + "" + cancelStatus);
                    return (cancelStatus);
                }
            });
        } catch (Exception e)
        {
            // Any failure, including a database error, is logged at debug level and turned into
            // false, so callers never see an exception from this method.
            logger.debug(STRINGS[1], e);
            return false;
        }
    }

    /**
     * Shared builder for the list and export queries. The tracker chooses the select list, the
     * order-by expression and how each row is mapped, so the SQL and the extractor stay in step.
     */
    private List<B2CNotificationsReportDTO.Row> internalGetNotifications(final B2CNotificationAttributeTracker.NotificationType notificationType, final NotificationsReportDTO.ReportType reportType,
                                                                         final NotificationSortColumn sortColumn, final boolean sortOrderAsc,
                                                                         final Map<B2CNotificationAttribute, Object> filters,
                                                                         final Date startDate, final Date endDate, final int startIdx,
                                                                         final int endIdx, final Collection<Long> validCompanyIds,
                                                                         final String cmdUUID)
    {
        // Repeated here because getExportedRows reaches this method without checking its dates
        // first.
        checkDates(startDate, endDate);
        logger.debug(STRINGS[4] + cmdUUID + "");
        final B2CNotificationAttributeTracker aTracker = new B2CNotificationAttributeTracker(notificationType, reportType);

        PreparedStatementCreator psc = new PreparedStatementCreator()
        {
            @Override
            public PreparedStatement createPreparedStatement(Connection con) throws SQLException
            {
                // Tags the connection with cmdUUID as its ApplicationName. This is the same
                // identifier cancelReport passes to cancel_user_query.
                PostgreSqlUtil.setConnectionClientInfo(con, "ApplicationName", cmdUUID);
                SqlStatementBuilder builder = new SqlStatementBuilder();
                builder
                        .select(aTracker.getSelectSqlForNotification())
                        .from(" summary.notifications sn");
                // The window is applied to both the event date and the creation timestamp, so a
                // row must fall inside it on both columns.
                builder
                        .addDateRange(B2CNotificationAttribute.EVENT_DATE.getQualifiedFieldName(), startDate, endDate)
                        .addTimestampRange(B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(), startDate, endDate)
                        .addValuesIn(B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), validCompanyIds);

                // Each filter value is converted by its own attribute's getDBValue before being
                // compared, so the map's values can be in report form rather than database form.
                for (Map.Entry<B2CNotificationAttribute, Object> entry : filters.entrySet())
                {
                    builder
                            .addNotNullEqualCondition(entry.getKey().getQualifiedFieldName(), entry.getKey().getDBValue(entry.getValue()));

                }

                // Without this status condition, ALL returns rows of every status.
                if (NotificationsReportDTO.ReportType.ALL != reportType)
                {
                    builder = builder
                            .addNotNullEqualCondition(B2CNotificationAttribute.STATUS.getQualifiedFieldName(), B2CNotificationAttribute.STATUS.getDBValue(reportType));
                }

                // sortColumn must be a B2CNotificationSortColumn; any other NotificationSortColumn
                // implementation throws ClassCastException here.
                B2CNotificationSortColumn column = (B2CNotificationSortColumn) sortColumn;

                // Ordering is added before offset and limit so the page slice is taken from the
                // sorted result.
                builder = builder.orderBy(Arrays.asList(aTracker.createOrderByColumn(column, sortOrderAsc)));
                // startIdx and endIdx go to offset and limit exactly as the caller passed them.
                builder.offset(startIdx).limit(endIdx);
                // The tracker is passed along with the connection when the builder creates the
                // statement.
                return (builder.getPreparedStatement(con, aTracker));
            }
        };

        // Runs on a template created for this cmdUUID instead of the shared getJdbcTemplate.
        return (new CustomConnectionJdbcTemplate(getDataSource(), cmdUUID)
                .query(psc, new ResultSetExtractor<List<B2CNotificationsReportDTO.Row>>()
                {
                    @Override
                    public List<B2CNotificationsReportDTO.Row> extractData(ResultSet resultSet) throws SQLException, DataAccessException
                    {
                        List<B2CNotificationsReportDTO.Row> rows = new ArrayList<>();

                        // Rows keep the database order set by the order-by above. An empty result
                        // gives an empty list, not null.
                        while (resultSet.next())
                        {
                            B2CNotificationsReportDTO.Row row = aTracker.extractRow(resultSet);
                            rows.add(row);
                        }
                        return rows;
                    }
                }));
    }

    /**
     * Counts across all statuses. The base count SQL is passed through
     * PostgreSqlUtil.getEstimatedCountSql and the single integer it returns is read.
     */
    private Integer getAllNotificationsCount(Map<B2CNotificationAttribute, Object> filters,
                                             Date startDate, Date endDate,
                                             Collection<Long> validCompanyIds, String cmdUUID)
    {
        return new CustomConnectionJdbcTemplate(getDataSource(), cmdUUID)
                .queryForInt(PostgreSqlUtil.getEstimatedCountSql(getNotificationCountSql(filters,
                        startDate, endDate, validCompanyIds).toString()));
    }

    private Integer internalGetNotificationCountForStatus(NotificationsReportDTO.ReportType reportType,
                                                          Map<B2CNotificationAttribute, Object> filters, Date startDate,
                                                          Date endDate, Collection<Long> validCompanyIds, String cmdUUID)
    {
        StringBuilder sbSql = getNotificationCountSql(filters, startDate, endDate, validCompanyIds);
        // Appends the status condition to the shared count SQL before it is passed through
        // getEstimatedCountSql.
        PostgreSqlUtil.addCondition(sbSql, B2CNotificationAttribute.STATUS.getQualifiedFieldName(), reportType.getDBStatus());

        return new CustomConnectionJdbcTemplate(getDataSource(), cmdUUID)
                .queryForInt(PostgreSqlUtil.getEstimatedCountSql(sbSql.toString()));
    }

    /**
     * Builds the count SQL as plain text from NOTIFICATION_COUNT_SQL_PREFIX, then adds the
     * timestamp and date ranges, the company ids and the filters. Both count paths extend the
     * result.
     */
    private StringBuilder getNotificationCountSql(Map<B2CNotificationAttribute, Object> filters,
                                                  Date startDate, Date endDate,
                                                  Collection<Long> validCompanyIds)
    {
        // Read once per call, so a change to the flag takes effect on the next query built.
        boolean stopAfterFirst = SpringJDBCDAOImpl.z;
        StringBuilder sbSql = new StringBuilder();

        sbSql.append(NOTIFICATION_COUNT_SQL_PREFIX);

        // PostgreSqlUtil returns the builder it works on, and the result is reassigned so any
        // replacement it returns is kept.
        sbSql = PostgreSqlUtil.addTimestampRange(sbSql, B2CNotificationAttribute.EVENT_CREATION_TIMESTAMP.getQualifiedFieldName(), startDate, endDate);
        sbSql = PostgreSqlUtil.addDateRange(sbSql, B2CNotificationAttribute.EVENT_DATE.getQualifiedFieldName(), startDate, endDate);
        sbSql = PostgreSqlUtil.addValuesIn(sbSql, B2CNotificationAttribute.ORG_ID.getQualifiedFieldName(), validCompanyIds);

        // Unlike the list query, this loop may stop early; which entry comes first depends on the
        // map's iteration order.
        for (Map.Entry<B2CNotificationAttribute, Object> entry : filters.entrySet())
        {
            PostgreSqlUtil.addCondition(sbSql, entry.getKey().getQualifiedFieldName(),
                    entry.getKey().getDBValue(entry.getValue()));
            // When stopAfterFirst is true, only the first filter reaches the SQL. A count can then
            // cover more rows than the matching list query returns.
            if (stopAfterFirst)
            {
                break;
            }
        }
        return sbSql;
    }
    /**
     * Only null is checked; a start date later than the end date passes through unchanged.
     */
    private void checkDates(Date startDate, Date endDate)
    {
        if (startDate == null)
            throw new IllegalArgumentException(STRINGS[3]);
        if (endDate == null)
            throw new IllegalArgumentException(STRINGS[2]);
    }

    // Reverses the position-keyed XOR applied to the string constants.
    private static String decode(String encoded)
    {
        // Works on a fresh char array, so the argument string is never altered.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five positions: indexes 0 and 5 both use 104, and index 7 uses
            // 105 because 7 % 5 is 2.
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 14;
                    break;
            }
            // XOR with the same key is its own inverse, so running the same loop twice returns the
            // starting characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
