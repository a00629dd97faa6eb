/*
 * A generic Hibernate mapping for enums kept as their constant names in a VARCHAR column. A
 * concrete subclass only passes its enum class to the constructor.
 */
package com.mitebex.apex.dao.hibernate.types;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;

/**
 * Stores the constants of an enum by their names in a character column.
 */
abstract class EnumNameUserType<E extends Enum<E>> extends AbstractBaseImmutableUserType {

    /**
     * Kept because Enum.valueOf needs the class to turn a stored name back into a constant.
     */
    private final Class<E> enumClass;

    protected EnumNameUserType(Class<E> enumClass) {
        super(enumClass);
        this.enumClass = enumClass;
    }

    public int[] sqlTypes() {
        return new int[] { Types.VARCHAR };
    }

    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        String name = rs.getString(names[0]);
        // The name is trimmed first, so a name padded with trailing spaces in a fixed-width column
        // still matches. A name that is not a constant of the enum makes Enum.valueOf throw
        // IllegalArgumentException.
        return rs.wasNull() || name == null ? null : Enum.valueOf(enumClass, name.trim());
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.VARCHAR);
        } else {
            // Writes name(), not toString(), so the stored text is exactly what valueOf resolves
            // on read.
            st.setString(index, ((Enum<?>) value).name());
        }
    }
}
