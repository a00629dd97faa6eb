/*
 * Reads the configuration as Java properties when constructed. The stream is closed in the finally
 * block whether loading succeeds or throws, and an unreadable file makes the constructor throw
 * IOException.
 */
package com.mitebex.apex.toolkit.scriptide.datamodel.config;

import com.mitebex.apex.toolkit.scriptide.util.Validator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The editor configuration, read from a properties file.
 */
public class ConfigModel {

    private final Properties properties = new Properties();

    /**
     * @param file the configuration file
     * @throws IOException if the file can't be read
     */
    public ConfigModel(File file) throws IOException {
        Validator.filePath(file);
        InputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }
}
