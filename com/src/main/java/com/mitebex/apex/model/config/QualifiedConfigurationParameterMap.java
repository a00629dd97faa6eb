/*
 * Maps each QualifiedConfigurationParameterKey to its parameter; lookups depend on the key's
 * equals and hashCode over all four parts.
 */
package com.mitebex.apex.model.config;

import java.util.HashMap;

/**
 * Qualified configuration parameters by what they apply to.
 */
public class QualifiedConfigurationParameterMap
        extends HashMap<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> {

    private static final long serialVersionUID = 1L;
}
