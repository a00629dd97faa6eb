/*
 * A Hibernate column mapping that passes an audit event type through as plain text. It reads the
 * VARCHAR column with getString, so SQL NULL comes back as null. It writes any non-null value by
 * its toString, so any object is accepted, not only a String.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;

/**
 * Reads and writes the type of an audit event, kept as its text.
 */
public class AuditEventTypeUserType extends AbstractBaseImmutableUserType {

    public AuditEventTypeUserType() {
        super(String.class);
    }

    public int[] sqlTypes() {
        return new int[] { Types.VARCHAR };
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        return rs.getString(names[0]);
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            st.setString(index, value.toString());
        }
    }
}
