/*
 * The add methods append to the caller's StringBuilder and return it, so calls chain after a base
 * SELECT. Each condition goes through where, which opens the clause or joins it with AND. Values
 * become literals through literal and quote, with dates rendered in UTC. addParameter and
 * addHstoreParameter append function arguments, and addKeyValueToHStore assembles the hstore text
 * first.
 */
package com.mitebex.apex.dao.jdbc;

import java.sql.Connection;
import java.sql.SQLClientInfoException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * Pieces of PostgreSQL statements for the B2C reports. The count statements are estimated by the
 * database from their text (the function count_estimate(text) of the schema), so their values are
 * written into the text as escaped literals.
 */
public final class PostgreSqlUtil {

    /** The name of the database function that estimates the row count of a query. */
    public static final String COUNT_ESTIMATE_FUNCTION = "count_estimate";

    /** How many single quotes stand for one single quote of a value, by nesting level. */
    public enum EscapeString {
        /**
         * The counts double per level: each time text is embedded in one more quoted literal,
         * every quote in it must be doubled again, so one quote becomes 2, then 4, then 8. SINGLE
         * leaves the text unchanged.
         */
        SINGLE(1), DOUBLE(2), FOURTIMES(4), EIGHTTIMES(8);

        private final String quotes;

        private EscapeString(int count) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < count; i++) {
                builder.append('\'');
            }
            quotes = builder.toString();
        }

        /** The text with each single quote replaced by this level's quotes. */
        public String escape(String text) {
            // String.replace swaps every occurrence literally, not as a regex. For example, DOUBLE
            // turns it's into it''s.
            return text.replace("'", quotes);
        }
    }

    private PostgreSqlUtil() {
    }

    /** A literal of the text, quoted and escaped for SQL. */
    public static String quote(String text) {
        // A quote is escaped by doubling it, so it's becomes 'it''s'. Backslashes are left as they
        // are.
        return "'" + EscapeString.DOUBLE.escape(text) + "'";
    }

    private static String timestampLiteral(Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe. The
        // UTC zone makes the literal the instant's UTC clock time whatever the JVM's zone is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return quote(format.format(date));
    }

    private static String dateLiteral(Date date) {
        // The day is taken in UTC. For example, 01:00 in a zone two hours ahead of UTC is 23:00
        // UTC of the previous day, and the previous day is what gets written.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return quote(format.format(date));
    }

    /** The statement that estimates the number of rows the given query returns. */
    public static String getEstimatedCountSql(String sql) {
        // The inner query becomes a quoted literal, so its own quotes are doubled: SELECT 'a'
        // gives SELECT count_estimate('SELECT ''a''').
        return "SELECT " + COUNT_ESTIMATE_FUNCTION + "(" + quote(sql) + ")";
    }

    /** The expression of the seconds in the interval column. */
    public static String getElapsedSecondsSql(String column) {
        // EPOCH of an interval is its total length in seconds, so 1 minute 30 seconds gives 90.
        return "EXTRACT(EPOCH FROM " + column + ")";
    }

    /** Names the connection's application, so that the running statement can be found (and cancelled). */
    public static void setConnectionClientInfo(Connection connection, String name, String value) {
        try {
            connection.setClientInfo(name, value);
        } catch (SQLClientInfoException e) {
            // the driver keeps no such client info; the statement runs without it
        }
    }

    private static StringBuilder where(StringBuilder sql) {
        // Searches a lowercase copy of the whole text for " where " with a space on each side,
        // anywhere, including inside an already appended subquery or literal.
        String text = sql.toString().toLowerCase();
        // The first condition opens the clause and later ones are joined with AND. For example,
        // two calls on SELECT * FROM t give SELECT * FROM t WHERE a = 1 AND b = 2.
        sql.append(text.contains(" where ") ? " AND " : " WHERE ");
        return sql;
    }

    /** Adds the condition column = value, unless the value is null. */
    public static StringBuilder addCondition(StringBuilder sql, String column, Object value) {
        if (value != null) {
            where(sql).append(column).append(" = ").append(literal(value));
        }
        return sql;
    }

    /** Adds the bounds of a timestamp column: from the start to the end, each where given. */
    public static StringBuilder addTimestampRange(StringBuilder sql, String column, Date startDate, Date endDate) {
        if (startDate != null) {
            where(sql).append(column).append(" >= ").append(timestampLiteral(startDate));
        }
        if (endDate != null) {
            where(sql).append(column).append(" <= ").append(timestampLiteral(endDate));
        }
        return sql;
    }

    /** Adds the bounds of a date column: the days from the start's to the end's, each where given. */
    public static StringBuilder addDateRange(StringBuilder sql, String column, Date startDate, Date endDate) {
        // Only the date part is written, so both bounds cover whole days: an end date at any time
        // of a day admits all of that day.
        if (startDate != null) {
            where(sql).append(column).append(" >= ").append(dateLiteral(startDate));
        }
        if (endDate != null) {
            where(sql).append(column).append(" <= ").append(dateLiteral(endDate));
        }
        return sql;
    }

    /** Adds the condition that the column holds one of the values, unless there are none. */
    public static StringBuilder addValuesIn(StringBuilder sql, String column, Collection<?> values) {
        // Null or empty adds nothing, rather than an empty IN list.
        if (values != null && !values.isEmpty()) {
            where(sql).append(column).append(" IN (");
            // Values are separated by commas with none after the last: 1 and "x" give IN (1, 'x').
            for (Iterator<?> i = values.iterator(); i.hasNext();) {
                sql.append(literal(i.next()));
                if (i.hasNext()) {
                    sql.append(", ");
                }
            }
            sql.append(')');
        }
        return sql;
    }

    /**
     * Numbers and booleans are written bare, dates become UTC timestamp literals, and anything
     * else becomes its String.valueOf text in quotes.
     */
    private static String literal(Object value) {
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Date) {
            return timestampLiteral((Date) value);
        }
        return quote(String.valueOf(value));
    }

    /**
     * Adds an argument of a function call: NULL for null, else the value as a literal of the SQL type;
     * a comma follows when more arguments come.
     */
    public static StringBuilder addParameter(StringBuilder sql, Object value, int sqlType, boolean comma) {
        // Here the SQL type chooses the form. A TIMESTAMP date gets an explicit ::timestamp cast
        // and a VARCHAR value is quoted. Anything else, including a Date under another type, is
        // written by toString without quotes.
        if (value == null) {
            sql.append("NULL");
        } else if (sqlType == Types.TIMESTAMP && value instanceof Date) {
            sql.append(timestampLiteral((Date) value)).append("::timestamp");
        } else if (sqlType == Types.VARCHAR) {
            sql.append(quote(value.toString()));
        } else {
            sql.append(value.toString());
        }
        // Pass comma as true for every argument but the last: 1 as INTEGER with true, then "x" as
        // VARCHAR with false, appends 1, 'x'.
        if (comma) {
            sql.append(", ");
        }
        return sql;
    }

    /** Adds an hstore argument: NULL for null, else the pairs as an hstore literal. */
    public static StringBuilder addHstoreParameter(StringBuilder sql, String hstore, boolean comma) {
        if (hstore == null) {
            sql.append("NULL");
        } else {
            // The hstore text goes between quotes unchanged, so its single quotes must already be
            // escaped, as addKeyValueToHStore does through its EscapeString arguments.
            sql.append('\'').append(hstore).append("'::hstore");
        }
        if (comma) {
            sql.append(", ");
        }
        return sql;
    }

    /**
     * Adds the pair "key"=>"value" to an hstore text. Double quotes and backslashes are escaped for the
     * hstore; each single quote of the key is written as keyEscape's quotes, of the value as valueEscape's.
     */
    public static StringBuilder addKeyValueToHStore(StringBuilder hStore, String key, String value,
            EscapeString keyEscape, EscapeString valueEscape) {
        // hstore escaping runs before quote escaping. For example, key it's with DOUBLE and value
        // a"b with SINGLE give "it''s"=>"a\"b". No comma is added between pairs. A null key or
        // value makes replace throw NullPointerException.
        hStore.append('"').append(keyEscape.escape(hstoreEscape(key))).append("\"=>\"")
                .append(valueEscape.escape(hstoreEscape(value))).append('"');
        return hStore;
    }

    private static String hstoreEscape(String text) {
        // Backslashes are doubled first. In the reverse order, the backslash put before each
        // double quote would be doubled too, turning " into \\" and leaving the quote unescaped.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
