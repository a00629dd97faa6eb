/*
 * Runs configuration parameter values through a symmetric cipher and reads and writes the
 * bootstrap properties file. Encrypting and decrypting map each value list element by element into
 * a new list that is set back on the parameter, and null entries keep their places. Loading reads
 * the whole file, turns each property whose name matches a ConfigurationParameterKey into a
 * parameter, and splits its value on commas. Storing reads the file again, replaces one property
 * and rewrites the whole file, so it needs write access and goes through the same path as loading.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.foundation.security.SymmetricCipher;
import com.mitebex.foundation.security.SymmetricCipherException;
import com.mitebex.foundation.security.UniversalTripleDES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Encrypts and decrypts the values of configuration parameters, and reads and writes the bootstrap
 * properties files. A bootstrap property is named after its {@link ConfigurationParameterKey}; its
 * values (the primary one first, then the secondary) are separated by commas.
 */
public class ConfigurationCipher {

    /**
     * Joins and splits the primary and secondary values of a bootstrap property, for example
     * "a,b".
     */
    private static final String SEPARATOR = ",";

    /**
     * Defaults to UniversalTripleDES. setCipher swaps it out, and because the same cipher both
     * encrypts and decrypts, values must be decrypted with the cipher that encrypted them.
     */
    private SymmetricCipher cipher = new UniversalTripleDES();

    public void setCipher(SymmetricCipher cipher) {
        this.cipher = cipher;
    }

    /** Encrypts the values of the parameter in place. */
    public void encrypt(QualifiedConfigurationParameter parameter) {
        // apply returns a new list, so the parameter gets a fresh list rather than an altered one.
        parameter.setValues(apply(parameter.getValues(), true));
    }

    /** Decrypts the values of the parameters in place. */
    public void decrypt(Collection<QualifiedConfigurationParameter> parameters) {
        for (QualifiedConfigurationParameter parameter : parameters) {
            parameter.setValues(apply(parameter.getValues(), false));
        }
    }

    private List<String> apply(List<String> values, boolean encrypt) {
        List<String> result = new ArrayList<String>();
        for (String value : values) {
            // A null value stays null at the same index, so the primary and secondary positions
            // stay lined up. For example, [null, "x"] becomes [null, crypt("x")].
            result.add(value == null ? null : crypt(value, encrypt));
        }
        return result;
    }

    private String crypt(String value, boolean encrypt) {
        try {
            return encrypt ? cipher.encrypt(value) : cipher.decrypt(value);
        } catch (SymmetricCipherException e) {
            // Turns the checked cipher failure into an unchecked one, so a single bad value aborts
            // the whole call and the parameter keeps its old values, because setValues is never
            // reached.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Reads the bootstrap configuration from the properties file. */
    public Configuration loadBootstrapConfiguration(String propertiesFileName) {
        return parseProperties(readProperties(propertiesFileName));
    }

    /** The configuration of the properties named after configuration parameter keys; others are left out. */
    public Configuration parseProperties(Properties properties) {
        Configuration configuration = new Configuration();
        // Goes through every property name, including defaults, each giving one candidate
        // parameter.
        for (String name : properties.stringPropertyNames()) {
            ConfigurationParameterKey key = keyOf(name);
            String value = properties.getProperty(name);
            // Properties whose names match no key are dropped without a word.
            if (key != null && value != null) {
                ConfigurationParameter parameter = new ConfigurationParameter();
                parameter.setParameterKey(key);
                List<String> values = new ArrayList<String>();
                // The limit of -1 keeps trailing empty parts. For example, "a, b," gives ["a",
                // "b", ""] after the trim, and an empty value gives [""].
                for (String part : value.split(SEPARATOR, -1)) {
                    values.add(part.trim());
                }
                parameter.setValues(values);
                configuration.put(key, parameter);
            }
        }
        return configuration;
    }

    /** Writes the parameter into the properties file, keeping the file's other properties. */
    public void storeBootstrapProperty(String propertiesFileName, ConfigurationParameter parameter) {
        // Rereading the file first means the other properties survive the rewrite, though comments
        // and order in the file are lost, because Properties.store writes only its entries.
        Properties properties = readProperties(propertiesFileName);
        StringBuilder value = new StringBuilder();
        for (String part : parameter.getValues()) {
            // Null values are skipped rather than written as empty ones. For example, [null, "b"]
            // is stored as "b" and reads back as ["b"], so a missing primary turns the secondary
            // into the primary.
            if (part == null) {
                continue;
            }
            // A separator goes only between values once some text has been written. An empty first
            // value adds nothing, so ["", "b"] is also stored as "b".
            if (value.length() > 0) {
                value.append(SEPARATOR);
            }
            value.append(part);
        }
        // The key's enum name becomes the property name, and keyOf maps it straight back, so a
        // stored parameter reloads under the same key.
        properties.setProperty(parameter.getParameterKey().name(), value.toString());
        writeProperties(propertiesFileName, properties);
    }

    private static ConfigurationParameterKey keyOf(String name) {
        // Dots become underscores and letters are upper-cased, so "a.b" and "A_B" both match a key
        // named A_B. Locale.ENGLISH keeps the upper-casing the same whatever the default locale
        // is.
        String keyName = name.trim().replace('.', '_').toUpperCase(Locale.ENGLISH);
        // A linear scan over the enum that returns null when nothing matches, where valueOf would
        // throw.
        for (ConfigurationParameterKey key : ConfigurationParameterKey.values()) {
            if (key.name().equals(keyName)) {
                return key;
            }
        }
        return null;
    }

    private Properties readProperties(String fileName) {
        Properties properties = new Properties();
        try {
            // A missing or unreadable file raises an IOException, which is rethrown unchecked with
            // the file name as its message.
            InputStream in = new FileInputStream(new File(fileName));
            try {
                properties.load(in);
            } finally {
                // The finally block closes the stream even when loading fails.
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(fileName, e);
        }
        return properties;
    }

    private void writeProperties(String fileName, Properties properties) {
        try {
            // Opening the stream truncates the file before anything is written, so a failure
            // partway through can leave it incomplete.
            OutputStream out = new FileOutputStream(new File(fileName));
            try {
                // A null comment means only the timestamp line that Properties.store always adds
                // heads the file.
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(fileName, e);
        }
    }
}
