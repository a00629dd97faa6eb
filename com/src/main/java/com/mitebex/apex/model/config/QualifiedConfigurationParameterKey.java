/*
 * Identifies a qualified parameter by four parts: parameter key, component type, host and node id.
 * It serves as the key of QualifiedConfigurationParameterMap through equals and hashCode, which
 * both cover all four parts. The fields have setters, so a key must not be changed while it sits
 * in a map, or its hash no longer matches the bucket it was stored in.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;

import com.mitebex.apex.component.ComponentType;

/**
 * What a qualified parameter is set for: its key, and the component, host and
 * node it applies to (null for all).
 */
public class QualifiedConfigurationParameterKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private ConfigurationParameterKey parameterKey;
    private ComponentType componentType;
    private String host;
    private Long nodeId;

    public ConfigurationParameterKey getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(ConfigurationParameterKey parameterKey) {
        this.parameterKey = parameterKey;
    }

    public void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof QualifiedConfigurationParameterKey)) {
            return false;
        }
        QualifiedConfigurationParameterKey other = (QualifiedConfigurationParameterKey) obj;
        // Compares parameter key and component type by reference and host and node id by value;
        // two nulls count as equal.
        return parameterKey == other.parameterKey && componentType == other.componentType
                && (host == null ? other.host == null : host.equals(other.host))
                && (nodeId == null ? other.nodeId == null : nodeId.equals(other.nodeId));
    }

    @Override
    public int hashCode() {
        // Folds the four hashes together with 31 as the multiplier; a null part counts as 0.
        int h = parameterKey == null ? 0 : parameterKey.hashCode();
        h = 31 * h + (componentType == null ? 0 : componentType.hashCode());
        h = 31 * h + (host == null ? 0 : host.hashCode());
        return 31 * h + (nodeId == null ? 0 : nodeId.hashCode());
    }

    @Override
    public String toString() {
        // Prints the four parts joined by slashes, with a null part shown as "null".
        return parameterKey + "/" + componentType + "/" + host + "/" + nodeId;
    }
}
