/*
 * Maps java.util.Date to a TIMESTAMP column and converts through a UTC Calendar on both read and
 * write, so the stored wall-clock time is UTC whatever the JVM's default zone is. Dates are
 * mutable, so the type reports itself mutable and copies values deeply.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.hibernate.HibernateException;

/**
 * Stores dates as timestamps in Coordinated Universal Time, whatever the time zone of the server.
 */
public class TimestampUTCUserType extends AbstractBaseImmutableUserType {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public TimestampUTCUserType() {
        super(Date.class);
    }

    public int[] sqlTypes() {
        return new int[] { Types.TIMESTAMP };
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        // A fresh Calendar is made on each call because Calendar is not thread-safe. JDBC uses it
        // to read the column's time as UTC.
        return rs.getTimestamp(names[0], Calendar.getInstance(UTC));
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.TIMESTAMP);
        } else {
            // A plain Date becomes a Timestamp with millisecond precision, while an existing
            // Timestamp keeps its nanoseconds.
            Timestamp timestamp = value instanceof Timestamp ? (Timestamp) value : new Timestamp(((Date) value).getTime());
            st.setTimestamp(index, timestamp, Calendar.getInstance(UTC));
        }
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        if (value instanceof Timestamp) {
            Timestamp copy = new Timestamp(((Timestamp) value).getTime());
            // getTime carries only milliseconds, so the nanos are copied separately. Without this,
            // a copy would lose sub-millisecond precision and compare unequal to its source.
            copy.setNanos(((Timestamp) value).getNanos());
            return copy;
        }
        return value == null ? null : new Date(((Date) value).getTime());
    }

    @Override
    public boolean isMutable() {
        return true;
    }
}
