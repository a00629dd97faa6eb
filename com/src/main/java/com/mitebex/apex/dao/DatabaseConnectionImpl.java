/*
 * Loads a database bootstrap configuration through a ConfigurationCipher and exposes the JDBC
 * user, password, URL, driver class, default schema and patch version for one of two connection
 * slots. The cipher, property file and patch-version restriction file must be set before
 * initialize runs. initialize loads the configuration, picks slot 0 or 1 from the config index,
 * and copies that slot's four JDBC values. It then reads the patch version keyed by the DBMS type
 * derived from the chosen URL. The failover methods read the same loaded configuration and write
 * counters and the slot index back to the property file through the cipher, without replacing the
 * configuration object held here.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.dao.hibernate.ConfigurationCipher;
import com.mitebex.apex.database.AlarmPointSupportedDBMS;
import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Holds configuration information for the database.
 */
public class DatabaseConnectionImpl extends AlarmPointObject implements DatabaseConnection {
    /**
     * Encoded message texts, decoded once when the class is loaded.
     */
    private static final String[] TEXTS = {decode(""), decode("")};

    private static final Logger LOGGER = Logger.getLogger(DatabaseConnectionImpl.class);
    
    /**
     * Slot positions within the multi-valued JDBC parameters: position 0 holds the primary value
     * and position 1 the secondary.
     */
    public static final int PRIMARY_CONNECTION = 0;
    public static final int SECONDARY_CONNECTION = 1;

    private ConfigurationCipher dbConfigurationCipher;
    private Configuration dbBootstrapConfiguration;
    private String dbPropertyFile;
    private String dbPatchVersionRestrictionFile;
    /**
     * Stays 0 when the restriction resource is absent, unreadable or lacks a numeric entry for
     * this DBMS.
     */
    private int dbPatchVersion;
    private String jdbcUrl;
    private String password;
    private String user;
    private String driverClass;
    /**
     * Selected slot; initialize treats 1 as secondary and any other value as primary.
     */
    private int configIndex;
    private String defaultSchema;

    /**
     * Create a DatabaseConnection
     */
    public DatabaseConnectionImpl() {
        // Defaults apply when the bootstrap configuration has no schema or config index, or when
        // no patch version can be read.
        this.defaultSchema = "";
        this.configIndex = 0;
        this.dbPatchVersion = 0;
    }

    /**
     * Reverses the XOR encoding of a message text.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key that cycles through five values by position, so
        // applying the routine twice restores the input.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning lets equal decoded texts share one instance.
        return new String(chars).intern();
    }

    /**
     * Load properties from the property file.
     */
    public void initialize() {
        // The cipher reads the file named by dbPropertyFile, so both must be set before this call.
        setDbBootstrapConfiguration(getDbConfigurationCipher().loadBootstrapConfiguration(getDbPropertyFile()));
        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.CONFIG_INDEX)) {
            setConfigIndex(getDbConfig(ConfigurationParameterKey.CONFIG_INDEX).getIntValue());
        }
        // Only the value 1 selects the secondary slot; 0 or any other value falls through to the
        // primary branch.
        if(getConfigIndex() == SECONDARY_CONNECTION) {
            // getDbConfigString throws IllegalArgumentException for an absent key, so all four
            // JDBC keys must be present whichever slot is chosen.
            setUser(getDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, SECONDARY_CONNECTION));
            setPassword(getDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, SECONDARY_CONNECTION));
            setJdbcUrl(getDbConfigString(ConfigurationParameterKey.JDBC_URL, SECONDARY_CONNECTION));
            setDriverClass(getDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, SECONDARY_CONNECTION));
        }
        else {
            setUser(getDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, PRIMARY_CONNECTION));
            setPassword(getDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, PRIMARY_CONNECTION));
            setJdbcUrl(getDbConfigString(ConfigurationParameterKey.JDBC_URL, PRIMARY_CONNECTION));
            setDriverClass(getDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, PRIMARY_CONNECTION));
        }
        
        // The default schema is optional and keeps its empty default when absent.
        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DEFAULT_SCHEMA)) {
            setDefaultSchema(getDbConfig(ConfigurationParameterKey.DEFAULT_SCHEMA).getString());
        }
        
        // Runs last because its lookup key is built from the jdbcUrl set above.
        loadDbVersionRestriction();
    }

    void loadDbVersionRestriction() {
        Properties prop = new Properties();

        InputStream inputStream = null;
        try {
            // The restriction file is resolved as a class-path resource, not as a file-system
            // path.
            inputStream =
                this.getClass().getClassLoader().getResourceAsStream(
                    getDbPatchVersionRestrictionFile());

            // A missing resource is logged at debug level and leaves dbPatchVersion unchanged.
            if (null == inputStream) {
                logDebug(LogMessages.MISSING_DB_PATCH_VERSION_FILE, new Object[0]);
                return;
            }
            prop.load(inputStream);
            
            // The key joins the DBMS type text, derived from the URL, with the patch-version key
            // text, so each DBMS has its own entry in one file.
            String key = 
                AlarmPointSupportedDBMS.getDBType(jdbcUrl).toString() + "" + ConfigurationParameterKey.DB_PATCH_VERSION.toString();
            
            // A missing entry makes prop.get return null, and Integer.parseInt(null) throws
            // NumberFormatException, which the second catch handles.
            this.dbPatchVersion = Integer.parseInt((String) prop.get(key));

        } catch (NullPointerException | IOException e) {
            logDebug(
                LogMessages.INVALID_DATABASE_PATCH_VERSION_FILE,
                new Object[]{getDbPatchVersionRestrictionFile()});
        } catch (NumberFormatException e) {
            logDebug(
                LogMessages.INVALID_DATABASE_PATCH_VERSION,
                new Object[]{prop.get(ConfigurationParameterKey.DB_PATCH_VERSION.toString())});
        }
    }
    
    @Override
    public boolean shouldFailover(Date lastFailover) {
        // Treated as milliseconds because it is compared with a difference of epoch milliseconds;
        // a bootstrap value overrides the key's default.
        long timePeriod = ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD.defaultLongValue();
        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD)) {
            timePeriod = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_PERIOD).getLongValue();
        }
        long timeSinceFailover = System.currentTimeMillis() - lastFailover.getTime();
        
        // Strictly greater: with a period of 300000 and a last failover 600000 ms ago, 600000 >
        // 300000 gives true, while exactly 300000 ms gives false.
        return (timeSinceFailover > timePeriod);
    }

    @Override
    public boolean isFailoverConfigured() {
        // Requires the config index key plus non-null values at positions 0 and 1 for all four
        // JDBC keys; a key with a single value fails because position 1 is past its size.
        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.CONFIG_INDEX) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, PRIMARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_DRIVER_CLASS_NAME, SECONDARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, PRIMARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_PASSWORD, SECONDARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_URL, PRIMARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_URL, SECONDARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, PRIMARY_CONNECTION) &&
            hasDbConfigString(ConfigurationParameterKey.JDBC_USERNAME, SECONDARY_CONNECTION)) {
            return true;
        }
        else {
            return false;
        }

    }

    @Override
    public void failover() {
        // Toggles the stored slot: from primary it counts an attempt and switches to secondary,
        // and from secondary it switches back to primary without counting.
        if(getDbBootstrapConfiguration().get(ConfigurationParameterKey.CONFIG_INDEX).getIntValue() == PRIMARY_CONNECTION) {
            long numAttempts = 0;
            if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS)) {
                numAttempts = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS).getLongValue();
            }
            // An absent count starts from 0, so the first failover stores 1.
            numAttempts++;

            ConfigurationParameter param = new ConfigurationParameter(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS, Long.toString(numAttempts));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, param);

            param = new ConfigurationParameter(ConfigurationParameterKey.CONFIG_INDEX, Integer.toString(SECONDARY_CONNECTION));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, param);
        }
        else {
            // Only the property file changes here; configIndex and the JDBC fields keep their
            // values until initialize loads the configuration again.
            ConfigurationParameter param = new ConfigurationParameter(ConfigurationParameterKey.CONFIG_INDEX, Integer.toString(PRIMARY_CONNECTION));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, param);
        }

    }

    @Override
    public boolean maxAttemptsReached() {
        long maxAttempts = ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS_MAX.defaultLongValue();

        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS_MAX)) {
            maxAttempts = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS_MAX).getLongValue();
        }

        long numAttempts = 0;
        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS)) {
            numAttempts = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS).getLongValue();
        }

        // Attempts grow only on primary-to-secondary switches; with a maximum of 3, a stored count
        // of 3 returns true and 2 returns false.
        if(numAttempts >= maxAttempts) {
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public void resetFailoverAttempts() {
        long numAttempts = 0;
        if(getDbBootstrapConfiguration().containsKey(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS)) {
            numAttempts = getDbBootstrapConfiguration().get(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS).getLongValue();
        }

        // Writes only when the count is positive, so the file is left untouched when the count is
        // absent or already zero.
        if(numAttempts > 0) {
            ConfigurationParameter param = new ConfigurationParameter(ConfigurationParameterKey.DB_CONNECTION_FAILOVER_ATTEMPTS, Long.toString(0));
            getDbConfigurationCipher().storeBootstrapProperty(dbPropertyFile, param);
        }
    }

    public ConfigurationCipher getDbConfigurationCipher() {
        return dbConfigurationCipher;
    }

    public void setDbConfigurationCipher(ConfigurationCipher dbConfigurationCipher) {
        this.dbConfigurationCipher = dbConfigurationCipher;
    }

    private Configuration getDbBootstrapConfiguration() {
        return dbBootstrapConfiguration;
    }

    private void setDbBootstrapConfiguration(Configuration dbBootstrapConfiguration) {
        this.dbBootstrapConfiguration = dbBootstrapConfiguration;
    }

    public String getDbPropertyFile() {
        return dbPropertyFile;
    }

    public void setDbPropertyFile(String dbPropertyFile) {
        this.dbPropertyFile = dbPropertyFile;
    }

    @Override
    public String getDriverClass() {
        return driverClass;
    }

    private void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    @Override
    public String getJdbcUrl() {
        return jdbcUrl;
    }

    protected void setJdbcUrl(String jdbcUrl) {
        this.jdbcUrl = jdbcUrl;
    }

    @Override
    public String getPassword() {
        return password;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getUser() {
        return user;
    }

    private void setUser(String user) {
        this.user = user;
    }
    
    private ConfigurationParameter getDbConfig(ConfigurationParameterKey key) {
        return getDbBootstrapConfiguration().get(key);
    }
    
    /**
     * Logs and throws IllegalArgumentException when the key is absent; otherwise it returns the
     * value at the given slot position.
     */
    private String getDbConfigString(ConfigurationParameterKey key, int index) {
        ConfigurationParameter dbConfig = getDbBootstrapConfiguration().get(key);
        if(dbConfig == null) {
            LOGGER.error(TEXTS[1] + key.name());
            throw new IllegalArgumentException(TEXTS[0] + key);
        }
        return dbConfig.getValues().get(index);
    }
    
    private boolean hasDbConfigString(ConfigurationParameterKey key, int index) {
        if(!getDbBootstrapConfiguration().containsKey(key)) {
            return false;
        }
        
        List<String> param = getDbBootstrapConfiguration().get(key).getValues();
        // With a single-value list [url] and index 1, the size check returns false before get is
        // reached.
        if(param.isEmpty() || index >= param.size() || param.get(index) == null) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public int getConfigIndex() {
        return configIndex;
    }
    
    /**
     * initialize overwrites this when the bootstrap configuration contains a config index.
     */
    public void setConfigIndex(int configIndex) {
        this.configIndex = configIndex;
    }   
    
    /**
     * Must be set before initialize, since loadDbVersionRestriction resolves this name on the
     * class path.
     */
    public void setDbPatchVersionRestrictionFile(String file) {
        this.dbPatchVersionRestrictionFile = file;
    }

    public String getDbPatchVersionRestrictionFile() {
        return this.dbPatchVersionRestrictionFile;
    }

    @Override
    public int getDbPatchVersion() {
        return dbPatchVersion;
    }

    @Override
    public String getDefaultSchema() {
        return defaultSchema;
    }
    
    public void setDefaultSchema(String defaultSchema) {
        this.defaultSchema = defaultSchema;
    }
}
