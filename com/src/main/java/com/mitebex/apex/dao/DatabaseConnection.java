/*
 * Describes a database connection with failover. shouldFailover takes the last failover time, and
 * separate calls run a failover, test the attempt limit and reset attempts. Getters expose the
 * connection settings, config index, patch version and default schema.
 */
package com.mitebex.apex.dao;

import java.util.Date;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.DatabaseConnectionImpl}.
 */
public interface DatabaseConnection {

    boolean shouldFailover(Date lastFailover);
    boolean isFailoverConfigured();
    void failover();
    boolean maxAttemptsReached();
    void resetFailoverAttempts();
    String getDriverClass();
    String getJdbcUrl();
    String getPassword();
    String getUser();
    int getConfigIndex();
    int getDbPatchVersion();
    String getDefaultSchema();
}
