/*
 * Checks that LowUseUserDAOImpl.updateData, run as Hibernate session work, ends with a close call.
 * Proxies stand in for each JDBC and Hibernate object, and each one appends the names of its
 * methods to a shared list in call order.
 */
package com.mitebex.apex.dao.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.model.devices.DeviceType;

import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.classic.Session;
import org.hibernate.jdbc.Work;
import org.junit.Test;

public class LowUseUserDAOImplTest {

    /**
     * Shared by every proxy, so it holds the order of calls across all four objects.
     */
    private final List<String> calls = new ArrayList<String>();

    /** A session factory, session, connection and statement that run the work and note each call. */
    private Object fake(Class<?> type) {
        // openSession and prepareCall return further proxies, and doWork runs the given Work at
        // once on a connection proxy. executeUpdate reports one affected row, and every other
        // method returns null.
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName());
            switch (method.getName()) {
            case "openSession": return fake(Session.class);
            case "prepareCall": return fake(CallableStatement.class);
            case "doWork": ((Work) args[0]).execute((Connection) fake(Connection.class)); return null;
            case "executeUpdate": return 1;
            default: return null;
            }
        });
    }

    @Test
    public void updateDataClosesItsStatement() {
        LowUseUserDAOImpl dao = new LowUseUserDAOImpl();
        dao.setSessionFactory((SessionFactory) fake(SessionFactory.class));

        // Any device type serves here. With executeUpdate answering 1, updateData is expected to
        // return true.
        assertTrue(dao.updateData(1L, 2L, DeviceType.values()[0], 3L, 4L));
        // The whole call list is the failure message, so a failing run shows the full order. The
        // last recorded call must be close.
        assertEquals(calls.toString(), "close", calls.get(calls.size() - 1));
    }
}
