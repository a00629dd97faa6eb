/*
 * Writes a bootstrap properties file with comma-separated primary and secondary connection values
 * and builds DatabaseConnectionImpl instances over it. It checks that initialize picks the entry
 * at CONFIG_INDEX and that failover moves to the other entry and counts attempts. Each connection
 * call builds and initializes a fresh instance, so the failover state must outlive the instance
 * that changed it.
 */
package com.mitebex.apex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mitebex.apex.dao.hibernate.ConfigurationCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DatabaseConnectionImplTest {

    private File file;

    /**
     * A new temporary file for each test keeps one test's failovers from changing another test's
     * starting index.
     */
    @Before
    public void writeBootstrapFile() throws Exception {
        file = File.createTempFile("dbconnection", ".properties");
        Properties props = new Properties();
        props.setProperty("CONFIG_INDEX", "0");
        // Each connection property lists the primary value first and the secondary second;
        // CONFIG_INDEX 0 selects the first.
        props.setProperty("JDBC_URL", "jdbc:postgresql://primary/apex,jdbc:postgresql://secondary/apex");
        props.setProperty("JDBC_USERNAME", "apex,apex2");
        props.setProperty("JDBC_PASSWORD", "p1,p2");
        props.setProperty("JDBC_DRIVER_CLASS_NAME", "org.postgresql.Driver,org.postgresql.Driver");
        props.setProperty("DB_CONNECTION_FAILOVER_ATTEMPTS_MAX", "2");
        store(props, file);
    }

    @After
    public void deleteFile() {
        file.delete();
    }

    private static void store(Properties props, File target) throws Exception {
        OutputStream out = new FileOutputStream(target);
        props.store(out, null);
        out.close();
    }

    private DatabaseConnectionImpl connection(ConfigurationCipher cipher) {
        DatabaseConnectionImpl connection = new DatabaseConnectionImpl();
        connection.setDbConfigurationCipher(cipher);
        connection.setDbPropertyFile(file.getPath());
        connection.initialize();
        return connection;
    }

    @Test
    public void initializeReadsThePrimaryConnection() {
        DatabaseConnectionImpl connection = connection(new ConfigurationCipher());
        assertEquals("jdbc:postgresql://primary/apex", connection.getJdbcUrl());
        assertEquals("apex", connection.getUser());
        assertEquals("p1", connection.getPassword());
        assertTrue(connection.isFailoverConfigured());
    }

    @Test
    public void failoverSwitchesToTheSecondaryAndCountsAttempts() throws Exception {
        ConfigurationCipher cipher = new ConfigurationCipher();
        // After one failover, a fresh instance reports index 1 with the secondary URL and
        // password, and one attempt is still under the maximum of 2.
        connection(cipher).failover();
        DatabaseConnectionImpl second = connection(cipher);
        assertEquals(1, second.getConfigIndex());
        assertEquals("jdbc:postgresql://secondary/apex", second.getJdbcUrl());
        assertEquals("p2", second.getPassword());
        assertFalse(second.maxAttemptsReached());

        second.failover();
        connection(cipher).failover();
        // Three failovers in total exceed the maximum of 2; resetting the attempts makes
        // maxAttemptsReached false again for the next fresh instance.
        assertTrue(connection(cipher).maxAttemptsReached());
        connection(cipher).resetFailoverAttempts();
        assertFalse(connection(cipher).maxAttemptsReached());
    }
}
