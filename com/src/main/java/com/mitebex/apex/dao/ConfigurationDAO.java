/*
 * Saves and deletes qualified configuration parameters and reads them back as maps at three
 * scopes: global, all, and one node by id. It also returns counts of active SIP and PSTN device
 * engine threads.
 */
package com.mitebex.apex.dao;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import java.util.List;

/**
 * Data access operations; implemented by {@link com.mitebex.apex.dao.hibernate.ConfigurationDAOImpl}.
 */
public interface ConfigurationDAO {

    void saveOrUpdate(QualifiedConfigurationParameter parameter);
    void delete(QualifiedConfigurationParameter parameter);
    QualifiedConfigurationParameterMap getGlobalConfiguration();
    QualifiedConfigurationParameterMap getAllConfiguration();
    QualifiedConfigurationParameterMap getAllNodeConfiguration(Long nodeId);
    long getActiveSipDeviceEngineThreads();
    long getActivePstnDeviceEngineThreads();
    /**
     * Unlike the map overload, returns a list of one parameter key's entries across nodes of a
     * single component type.
     */
    List<QualifiedConfigurationParameter> getAllNodeConfiguration(ComponentType componentType, ConfigurationParameterKey configParameterKey);
}
