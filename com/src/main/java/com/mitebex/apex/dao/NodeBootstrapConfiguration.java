/*
 * Declares startup lookups: a node id per database connection index, whether database failover is
 * configured, and the bootstrap Configuration.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.model.config.Configuration;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.NodeBootstrapConfigurationImpl}.
 */
public interface NodeBootstrapConfiguration {

    long getNodeId(int connectionIndex);
    boolean isDatabaseFailoverConfigured();
    Configuration getNodeBootstrapConfiguration();
}
