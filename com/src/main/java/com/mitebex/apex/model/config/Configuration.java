/*
 * Maps configuration parameter keys to their parameters, keeping insertion order as a
 * LinkedHashMap does.
 */
package com.mitebex.apex.model.config;

import java.util.LinkedHashMap;

/**
 * A set of configuration parameters by key, e.g. the bootstrap settings read from a properties file.
 */
public class Configuration extends LinkedHashMap<ConfigurationParameterKey, ConfigurationParameter> {

    private static final long serialVersionUID = 1L;
}
