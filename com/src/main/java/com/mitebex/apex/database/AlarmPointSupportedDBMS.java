/*
 * Maps a JDBC URL, driver name or dialect name to a database system by searching it for each
 * constant's keyword. The String overload does the matching, and the other overloads find a name
 * to pass to it.
 */
package com.mitebex.apex.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

import javax.sql.DataSource;

import org.hibernate.SessionFactory;
import org.hibernate.engine.SessionFactoryImplementor;

/**
 * The database systems the server runs on, told apart by the keyword of their JDBC driver.
 */
public enum AlarmPointSupportedDBMS {
    ORACLE("oracle"),
    SQLSERVER("sqlserver"),
    DB2("db2"),
    POSTGRES("postgresql");

    private final String driverKeyword;

    private AlarmPointSupportedDBMS(String driverKeyword) {
        this.driverKeyword = driverKeyword;
    }

    public String getDriverKeyword() {
        return driverKeyword;
    }

    /** The system whose keyword the given JDBC URL, driver or dialect name holds. */
    public static AlarmPointSupportedDBMS getDBType(String name) {
        if (name != null) {
            // A fixed locale keeps the match independent of the default locale. Constants are
            // tried in declaration order and the first hit wins: "jdbc:postgresql:x" gives
            // POSTGRES, and "SQLServerDialect" gives SQLSERVER.
            String lower = name.toLowerCase(Locale.ENGLISH);
            for (AlarmPointSupportedDBMS dbms : values()) {
                if (lower.contains(dbms.driverKeyword)) {
                    return dbms;
                }
            }
        }
        // Null or unmatched input throws, with the name as the message.
        throw new IllegalArgumentException(name);
    }

    public static AlarmPointSupportedDBMS getDBType(Connection connection) {
        try {
            return getDBType(connection.getMetaData().getURL());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AlarmPointSupportedDBMS getDBType(DataSource dataSource) {
        Connection connection = null;
        try {
            // Borrows a connection only to read its URL. The finally block closes it whether or
            // not the lookup succeeded, and a failure to close is ignored.
            connection = dataSource.getConnection();
            return getDBType(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        } finally {
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    // already closed
                }
            }
        }
    }

    public static AlarmPointSupportedDBMS getDBType(SessionFactory sessionFactory) {
        // Matches on the dialect's class name; the factory must implement
        // SessionFactoryImplementor, or the cast throws.
        return getDBType(((SessionFactoryImplementor) sessionFactory).getDialect().getClass().getName());
    }
}
