/*
 * A JdbcTemplate bound to one command. It wraps the given DataSource so that every connection it
 * hands out, with or without credentials, has its ApplicationName client info set to the command
 * id before any statement runs on it.
 */
package com.mitebex.apex.dao.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DelegatingDataSource;

/**
 * A JdbcTemplate whose connections carry the id of the command as their application name, so
 * that the command's running statements can be found and cancelled (cancel_user_query).
 */
public class CustomConnectionJdbcTemplate extends JdbcTemplate {

    public CustomConnectionJdbcTemplate(DataSource dataSource, final String commandId) {
        super(new DelegatingDataSource(dataSource) {
            @Override
            public Connection getConnection() throws SQLException {
                Connection connection = super.getConnection();
                // This is set on every fetch, not once, because each call may return a different
                // connection. PostgreSqlUtil swallows a driver's refusal, so the connection is
                // still returned.
                PostgreSqlUtil.setConnectionClientInfo(connection, "ApplicationName", commandId);
                return connection;
            }

            @Override
            public Connection getConnection(String username, String password) throws SQLException {
                Connection connection = super.getConnection(username, password);
                PostgreSqlUtil.setConnectionClientInfo(connection, "ApplicationName", commandId);
                return connection;
            }
        });
    }
}
