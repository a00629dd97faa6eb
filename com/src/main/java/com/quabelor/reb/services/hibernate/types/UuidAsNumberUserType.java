/*
 * Hibernate user type that stores a GwtFriendlyUuid in one numeric column. nullSafeGet reads a
 * BigDecimal and turns it into a uuid through
 * GwtFriendlyUuidServerSideHelper.convertToGwtFriendlyUuid. nullSafeSet goes the other way through
 * convertToBigInteger before binding the value. sqlTypes reports the single column type that
 * nullSafeSet also uses when it binds a SQL null.
 */
package com.quabelor.reb.services.hibernate.types;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.hibernate.types.AbstractBaseImmutableUserType;
import com.quabelor.reb.helper.GwtFriendlyUuid;
import com.quabelor.reb.services.hibernate.GwtFriendlyUuidServerSideHelper;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.HibernateException;

/**
 * Converts {@link GwtFriendlyUuid} to a big decimal for database storage.
 */
public class UuidAsNumberUserType extends AbstractBaseImmutableUserType {

    /**
     * JDBC type code shared by sqlTypes and the setNull call, so the declared column type and the
     * bound null type agree.
     */
    private static final int FIELD_TYPE = -5;

    public static int z;

    private static final String NULL_TYPE_ERROR_MESSAGE = fromXorChars("".toCharArray());

    public UuidAsNumberUserType() {
        // Passes the mapped class to the base user type.
        super(GwtFriendlyUuid.class);
    }

    @Override
    public int[] sqlTypes() {
        return new int[] { FIELD_TYPE };
    }

    @Override
    public GwtFriendlyUuid nullSafeGet(ResultSet resultSet, String[] names, Object owner) throws HibernateException,
            SQLException {
        int flag = UuidAsNumberUserType.z;
        GwtFriendlyUuid result = null;
        // Only the first column name is read. wasNull is checked after the read because JDBC
        // reports it for the most recent getter call.
        BigDecimal retrievedValue = resultSet.getBigDecimal(names[0]);
        if (!resultSet.wasNull() && retrievedValue != null) {
            // toBigInteger drops any fractional part, so a stored 255.5 produces the same uuid as
            // 255.
            result = GwtFriendlyUuidServerSideHelper.convertToGwtFriendlyUuid(retrievedValue.toBigInteger());
        }
        if (flag != 0) {
            AlarmPointObject.z = !AlarmPointObject.z;
        }
        return result;
    }

    @Override
    public void nullSafeSet(PreparedStatement statement, Object value, int index) throws HibernateException, SQLException {
        int flag = UuidAsNumberUserType.z;
        // Any value that is neither null nor a GwtFriendlyUuid is rejected with
        // IllegalArgumentException before anything is bound.
        if (value != null && !(value instanceof GwtFriendlyUuid)) {
            throw new IllegalArgumentException(NULL_TYPE_ERROR_MESSAGE);
        }
        if (value == null) {
            statement.setNull(index, FIELD_TYPE);
        }
        if (value != null || flag != 0) {
            GwtFriendlyUuid uuid = (GwtFriendlyUuid) value;
            // The BigInteger is wrapped in a BigDecimal with scale zero, which is the form
            // nullSafeGet reads back and truncates.
            statement.setBigDecimal(index, new BigDecimal(GwtFriendlyUuidServerSideHelper.convertToBigInteger(uuid)));
        }
        if (AlarmPointObject.z) {
            flag++;
            UuidAsNumberUserType.z = flag;
        }
    }

    /** Decodes an obfuscated string constant. */
    private static String fromXorChars(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int temp = 0;
            switch (i % 5) {
            case 0:
                temp = 91;
                break;
            case 1:
                temp = 114;
                break;
            case 2:
                temp = 106;
                break;
            case 3:
                temp = 121;
                break;
            default:
                temp = 47;
                break;
            }
            chars[i] = (char) (chars[i] ^ temp);
            i++;
        }
        return new String(chars).intern();
    }
}
