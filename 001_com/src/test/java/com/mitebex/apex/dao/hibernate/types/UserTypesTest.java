package com.mitebex.apex.dao.hibernate.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitebex.apex.model.notifications.NotificationEventStatus;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class UserTypesTest {

    /** Records the calls made on a JDBC interface and answers them with the given value. */
    private static <T> T record(Class<T> type, final List<Object[]> calls, final Object answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                List<Object> call = new ArrayList<Object>();
                call.add(method.getName());
                if (args != null) {
                    for (Object arg : args) {
                        call.add(arg);
                    }
                }
                calls.add(call.toArray());
                return method.getReturnType() == boolean.class ? Boolean.FALSE : answer;
            }
        }));
    }

    @Test
    public void timestampsAreWrittenAndReadInUtc() throws Exception {
        List<Object[]> calls = new ArrayList<Object[]>();
        Date date = new Date(1234567890123L);
        new TimestampUTCUserType().nullSafeSet(record(PreparedStatement.class, calls, null), date, 3);
        Object[] set = calls.get(0);
        assertEquals("setTimestamp", set[0]);
        assertEquals(3, set[1]);
        assertEquals(date.getTime(), ((Timestamp) set[2]).getTime());
        assertEquals("UTC", ((Calendar) set[3]).getTimeZone().getID());

        calls.clear();
        Timestamp stored = new Timestamp(42L);
        Object read = new TimestampUTCUserType().nullSafeGet(record(ResultSet.class, calls, stored), new String[] { "c" }, null);
        assertEquals(stored, read);
        assertEquals("UTC", ((Calendar) calls.get(0)[2]).getTimeZone().getID());
    }

    @Test
    public void enumsAreStoredByName() throws Exception {
        List<Object[]> calls = new ArrayList<Object[]>();
        NotificationEventStatusUserType type = new NotificationEventStatusUserType();
        type.nullSafeSet(record(PreparedStatement.class, calls, null), NotificationEventStatus.SUSPEND, 1);
        assertEquals("SUSPEND", calls.get(0)[2]);
        assertEquals(NotificationEventStatus.RESUME,
            type.nullSafeGet(record(ResultSet.class, calls, "RESUME"), new String[] { "s" }, null));
        assertNull(type.nullSafeGet(record(ResultSet.class, calls, null), new String[] { "s" }, null));
    }
}
