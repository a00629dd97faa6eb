/*
 * Writes audit entries through a stored procedure and reads an event's entries back for reporting
 * with plain SQL. audit() puts the entry's timestamp into a Calendar in the zone named by
 * TIME_ZONE_ID, serializes its data to JSON with the shared Gson instance, and passes eight
 * positional values to an InsertAuditStoredProcedure built for that call. getTotalAuditRows counts
 * an event's rows through QUERY_COUNT. getAuditRows selects the event's rows ordered by UTC
 * timestamp and rebuilds each row's properties by parsing the message column as a JSON
 * string-to-string map. All database access goes through the JdbcTemplate returned by
 * getJdbcTemplate(), which is inherited from SpringJDBCDAOImpl.
 */
package com.mitebex.apex.dao.jdbc;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mitebex.apex.audit.B2CAudit;
import com.mitebex.apex.audit.B2CAuditType;
import com.mitebex.apex.dao.B2CAuditDAO;
import com.mitebex.apex.web.reports.B2CAuditReportRow;

import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.SqlParameter;
import org.springframework.jdbc.object.StoredProcedure;

public class B2CAuditDAOImpl extends SpringJDBCDAOImpl implements B2CAuditDAO {
    private static final String SAVE_AUDIT_STORED_PROCEDURE_NAME = decode("");
    private static final String QUERY_COUNT = decode("");

    private static final String QUERY_ROWS = decode("");

    /**
     * Shared by audit() for serializing and by the row extractor for parsing; a Gson instance
     * holds no per-call state, so one instance serves every call.
     */
    private final Gson gson = new GsonBuilder().create();
    private static final String TIME_ZONE_ID = decode("");

    // Reverses the XOR masking of the string constants above
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void audit(B2CAudit audit) {
        // A null entry is rejected up front with an IllegalArgumentException that has no message.
        if (audit == null) {
            throw new IllegalArgumentException();
        }

        // Calendar.setTime dereferences the Date, so an entry with a null timestamp fails here
        // with a NullPointerException before anything is sent to the database.
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone(TIME_ZONE_ID));
        utcCal.setTime(audit.getTimestamp());

        // A new procedure object is declared and compiled on every call, so nothing about the
        // procedure is cached between audits.
        InsertAuditStoredProcedure proc = new InsertAuditStoredProcedure(getJdbcTemplate().getDataSource(),
                SAVE_AUDIT_STORED_PROCEDURE_NAME);

        // When the entry has no data, the last parameter stays null and is sent as SQL NULL;
        // getAuditRows turns a null message back into an empty map.
        String data = null;
        if (audit.getData() != null) {
            data = gson.toJson(audit.getData());
        }

        // The inherited positional execute matches values to parameters in declaration order:
        // event id, org id, date, timestamp, type, status, response, message. The same Calendar
        // fills both the date and the timestamp slots. A null type or status throws
        // NullPointerException from toString.
        proc.execute(new Object[]{audit.getEventId(), audit.getOrgId(), utcCal, utcCal,
                audit.getType().toString(),
                audit.getStatus().toString(),
                audit.getResponse(),
                data});
    }

    @Override
    public int getTotalAuditRows(long eventId) {
        // The event id binds to the single placeholder in QUERY_COUNT; queryForInt expects the
        // query to return exactly one row with one numeric column.
        return getJdbcTemplate().queryForInt(QUERY_COUNT, new Object[]{eventId});
    }

    @Override
    public List<B2CAuditReportRow> getAuditRows(final long eventId, final boolean sortedAscending) {
        PreparedStatementCreator preparedStmtCreator = new PreparedStatementCreator() {
            @Override
            public PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
                // Only the sort direction is concatenated into the SQL, and it comes from a
                // boolean, so the text is one of two fixed statements; the event id is always
                // bound as a parameter.
                PreparedStatement stmt = conn.prepareStatement("SELECT tstamp_utc, type, status, message FROM audit_events where event_id = ? order by tstamp_utc"
                        + (sortedAscending ? "" : " desc"));
                stmt.setLong(1, eventId);
                return stmt;
            }
        };

        ResultSetExtractor<List<B2CAuditReportRow>> resultSetExtractor = new ResultSetExtractor<List<B2CAuditReportRow>>() {
            @Override
            public List<B2CAuditReportRow> extractData(ResultSet rs) throws SQLException, DataAccessException {
                List<B2CAuditReportRow> rows = new ArrayList<B2CAuditReportRow>();
                // Reading through a GMT Calendar interprets the stored values as UTC rather than
                // the JVM's default zone; each extraction creates its own instance because
                // Calendar is mutable.
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                while (rs.next()) {
                    Timestamp timestamp= rs.getTimestamp("tstamp_utc", utc);
                    // valueOf throws IllegalArgumentException when a stored type matches no enum
                    // constant, and NullPointerException when the column is null.
                    B2CAuditType type = B2CAuditType.valueOf(rs.getString("type"));

                    String message = rs.getString("message");
                    Map<String, String> properties = null;
                    if (message == null) {
                        properties = new HashMap<String, String>();
                    } else {
                        // The anonymous TypeToken subclass keeps the generic HashMap<String,
                        // String> type, which erasure would otherwise lose, so Gson builds a
                        // string-to-string map.
                        Type mapTypeToken = new TypeToken<HashMap<String, String>>() {}.getType();
                        properties = gson.fromJson(message, mapTypeToken);
                    }

                    rows.add(new B2CAuditReportRow(eventId, timestamp, type, properties));
                }
                return rows;
            }
        };

        return getJdbcTemplate().query(preparedStmtCreator, resultSetExtractor);
    }

    /**
     * Non-static inner class, so every instance is tied to the enclosing DAO; audit() creates one
     * per call.
     */
    class InsertAuditStoredProcedure extends StoredProcedure {
        private static final String P_EVENT_ID = "@p_event_id";
        private static final String P_ORG_ID = "@p_org_id";
        private static final String P_DATE_UTC = "@p_date_utc";
        private static final String P_TSTAMP_UTC = "@p_tstamp_utc";
        private static final String P_TYPE = "@p_type";
        private static final String P_STATUS = "@p_status";
        private static final String P_RESPONSE  = "@p_response";
        private static final String P_MESSAGE = "@p_message";

        public InsertAuditStoredProcedure(DataSource dataSource, String sprocName) {
            super(dataSource, sprocName);

            declareParameter(new SqlParameter(P_EVENT_ID, Types.BIGINT));
            declareParameter(new SqlParameter(P_ORG_ID, Types.INTEGER));
            declareParameter(new SqlParameter(P_DATE_UTC, Types.DATE));
            declareParameter(new SqlParameter(P_TSTAMP_UTC, Types.TIMESTAMP));
            declareParameter(new SqlParameter(P_TYPE, Types.VARCHAR));
            declareParameter(new SqlParameter(P_STATUS, Types.VARCHAR));
            declareParameter(new SqlParameter(P_RESPONSE, Types.VARCHAR));
            // The message value is declared with Types.OTHER rather than VARCHAR, which leaves the
            // driver to decide how the JSON string is bound.
            declareParameter(new SqlParameter(P_MESSAGE, Types.OTHER));

            // compile() freezes the parameter list; it must run after every declareParameter call,
            // because Spring rejects declarations made after compilation.
            compile();
        }

        /**
         * Map-based variant: each value is keyed by its declared parameter name, so the order of
         * the put calls has no effect on the call that is made.
         */
        public Map<String, Object> execute(Long eventId,
                                           Integer orgId,
                                           Date dateUtc,
                                           Timestamp tstampUtc,
                                           String type,
                                           String status,
                                           String message,
                                           String response) {
            Map<String, Object> inParms = new HashMap<String, Object>();

            inParms.put(P_EVENT_ID, eventId);
            inParms.put(P_ORG_ID, orgId);
            inParms.put(P_DATE_UTC, dateUtc);
            inParms.put(P_TSTAMP_UTC, tstampUtc);
            inParms.put(P_TYPE, type);
            inParms.put(P_STATUS, status);
            inParms.put(P_MESSAGE, message);
            inParms.put(P_RESPONSE, response);
            return super.execute(inParms);
        }
    }
}
