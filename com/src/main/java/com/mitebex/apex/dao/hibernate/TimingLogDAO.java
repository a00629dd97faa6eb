/*
 * Writes TimingLog records to the database in one JDBC batch and reads them back for an event
 * through Hibernate. saveAll builds a batch setter that maps each list entry to seven statement
 * parameters. It then picks the insert statement matching the database type detected from the
 * session factory and runs it through a JdbcTemplate built on that factory's data source.
 * findAllForEvent passes the event as the single parameter of a Hibernate query.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.exceptions.AlarmPointUnsupportedDatabaseException;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.services.timing.TimingLog;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class TimingLogDAO extends HibernateDaoSupport {
    /**
     * Created on first use by getJdbcTemplate and reused for later batches.
     */
    private JdbcTemplate jdbcTemplate;

    public void saveAll(final List<TimingLog> timingLogs) {

        BatchPreparedStatementSetter timingLogInserter = new BatchPreparedStatementSetter() {

            public int getBatchSize() {
                // The whole list goes into a single batch, so one statement is run per entry and
                // an empty list runs none.
                return timingLogs.size();
            }

            // Called once for each index from 0 to size minus one; the type, event and create date
            // must be present, since a null event or date throws NullPointerException here.
            public void setValues(PreparedStatement ps, int i) throws SQLException {
                TimingLog timingLog = timingLogs.get(i);
                ps.setString(1, timingLog.getType());
                ps.setLong(2, timingLog.getEvent().getId());
                // The GMT calendar makes the driver store the instant as GMT wall-clock time
                // rather than in the JVM's default zone.
                ps.setTimestamp(3, new Timestamp(timingLog.getCreateDate().getTime()),
                                Calendar.getInstance(TimeZone.getTimeZone("GMT")));
                // Each optional value (duration, notification, parent, node) binds SQL NULL of
                // type NUMERIC when absent, otherwise its value or id as a long.
                if (timingLog.getDuration() == null) {
                    ps.setNull(4, Types.NUMERIC);
                }
                else {
                    ps.setLong(4, timingLog.getDuration());
                }
                if (timingLog.getNotification() == null) {
                    ps.setNull(5, Types.NUMERIC);
                }
                else {
                    ps.setLong(5, timingLog.getNotification().getId());
                }
                if (timingLog.getParent() == null) {
                    ps.setNull(6, Types.NUMERIC);
                }
                else {
                    ps.setLong(6, timingLog.getParent().getId());
                }
                if (timingLog.getNode() == null) {
                    ps.setNull(7, Types.NUMERIC);
                }
                else {
                    ps.setLong(7, timingLog.getNode().getId());
                }
            }
        };
        
        // The type is looked up on every call. Each supported case uses the same setter, so its
        // insert statement must take the same seven parameters in the same order.
        AlarmPointSupportedDBMS dbType = AlarmPointSupportedDBMS.getDBType(getSessionFactory());
        switch (dbType) {
            case ORACLE: { 
                getJdbcTemplate().batchUpdate(ORACLE_INSERT_INTO_TIMING_LOG,
                                              timingLogInserter);
                break;
            }
            case DB2: {
                getJdbcTemplate().batchUpdate(DB2_INSERT_INTO_TIMING_LOG,
                                              timingLogInserter);
                break;
            }
            case SQLSERVER: {
                getJdbcTemplate().batchUpdate(SQLSERVER_INSERT_INTO_TIMING_LOG,
                                              timingLogInserter);
                break;
            }
            case POSTGRES: {
                getJdbcTemplate().batchUpdate(POSTGRES_INSERT_INTO_TIMING_LOG,
                                              timingLogInserter);
                break;
            }
            default: {
                // When other database systems are supported then you'll need to alter this code.
                // Unknown database
                throw new AlarmPointUnsupportedDatabaseException();
            }

        }
        
    }

    public List<TimingLog> findAllForEvent(Event event) {
        // The event is bound as the query's only positional parameter.
        return getHibernateTemplate().find(FIND_ALL_FOR_EVENT_QUERY,
                                           event);
    }

    private JdbcTemplate getJdbcTemplate() {
        // The template is only built when first needed, because the session factory is not read
        // until then.
        if (jdbcTemplate == null) {
           jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(getSessionFactory()));
        }
        return jdbcTemplate;
    }

    private static final String ORACLE_INSERT_INTO_TIMING_LOG = "";
    private static final String POSTGRES_INSERT_INTO_TIMING_LOG = "";
    private static final String DB2_INSERT_INTO_TIMING_LOG = "";
    private static final String SQLSERVER_INSERT_INTO_TIMING_LOG = "";

    private static final String FIND_ALL_FOR_EVENT_QUERY = "";
}
