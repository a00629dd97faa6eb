/*
 * Names the configuration parameters, each optionally carrying a default value as text, which
 * defaultLongValue turns into a number.
 */
package com.mitebex.apex.model.config;

/**
 * The names of the configuration parameters, with the default value of those that have one
 * (the failover period in milliseconds).
 */
public enum ConfigurationParameterKey {
    ACTIVITY_STATUS,
    CONFIG_INDEX,
    DB_CONNECTION_FAILOVER_ATTEMPTS,
    DB_CONNECTION_FAILOVER_ATTEMPTS_MAX("3"),
    DB_CONNECTION_FAILOVER_PERIOD("300000"),
    DB_PATCH_VERSION,
    DEFAULT_SCHEMA,
    DE_MAXIMUM_OUTBOUND_JOBS,
    ENABLE_SMS_VALIDATION,
    GSM_SERIAL_DEVICE_XML_DESCRIPTION,
    HEALTH_CHECK,
    HM_ERR_MESSAGE,
    HM_EXECUTABLE,
    HM_MAIL_HOST,
    HM_MAIL_PORT,
    HM_MAIL_RECIPIENT,
    HM_MAIL_SENDER,
    HM_NOTIFICATION_TARGET,
    JDBC_DRIVER_CLASS_NAME,
    JDBC_PASSWORD,
    JDBC_URL,
    JDBC_USERNAME,
    LM_LOG_DIRECTORY,
    LM_LOG_TO_FILE,
    NODE_ID,
    PHONE_CLASS_XML_DESCRIPTION,
    PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT,
    PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE,
    PHONE_DEFAULT_INITIAL_COUNTRY,
    PHONE_DEFAULT_INITIAL_LANGUAGE,
    PHONE_DEFAULT_PHONE_LINE_CLASS,
    PHONE_LINE_XML_DESCRIPTION,
    PHONE_USE_VIRTUAL_PHONE,
    SCRIPT_LOG_DIRECTORY,
    SIP_HEARTBEAT_THRESHOLD,
    SMS_VALIDATION_PATTERN,
    SMS_VALIDATION_TEMPLATE;

    private final String defaultValue;

    /**
     * Constants written without an argument use this constructor, which delegates so every key has
     * a defaultValue field, null for most keys.
     */
    private ConfigurationParameterKey() {
        this(null);
    }

    private ConfigurationParameterKey(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The default value as a number, 0 where the key has none. */
    public long defaultLongValue() {
        // E.g. DB_CONNECTION_FAILOVER_PERIOD gives 300000 and DB_CONNECTION_FAILOVER_ATTEMPTS_MAX
        // gives 3. Keys without a default, such as NODE_ID, give 0, so 0 cannot be told apart from
        // an explicit default of 0.
        return defaultValue == null ? 0L : Long.parseLong(defaultValue);
    }
}
