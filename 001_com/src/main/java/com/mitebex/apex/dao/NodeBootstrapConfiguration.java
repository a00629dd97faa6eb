package com.mitebex.apex.dao;

import com.mitebex.apex.model.config.Configuration;

public interface NodeBootstrapConfiguration {

    long getNodeId(int connectionIndex);
    boolean isDatabaseFailoverConfigured();
    Configuration getNodeBootstrapConfiguration();
}
