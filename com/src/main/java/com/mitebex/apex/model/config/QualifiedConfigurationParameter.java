/*
 * Pairs a QualifiedConfigurationParameterKey with a list of string values. The key object is
 * created together with the parameter and is changed through getKey. The single-value view given
 * by getValue and setValue sits on top of the list.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.mitebex.apex.component.ComponentType;

/**
 * A stored configuration parameter with what it applies to.
 */
public class QualifiedConfigurationParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private QualifiedConfigurationParameterKey key = new QualifiedConfigurationParameterKey();
    private List<String> values = new ArrayList<String>();

    public QualifiedConfigurationParameter() {
    }

    /**
     * Sets the parameter key, the node and the component type; the host stays null.
     */
    public QualifiedConfigurationParameter(ConfigurationParameterKey parameterKey, Long nodeId,
            ComponentType componentType, String value) {
        key.setParameterKey(parameterKey);
        key.setNodeId(nodeId);
        key.setComponentType(componentType);
        setValue(value);
    }

    public QualifiedConfigurationParameterKey getKey() {
        return key;
    }

    /**
     * Returns the live list, so adding to it changes this parameter.
     */
    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    /** The first value, or null where there is none. */
    public String getValue() {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Makes the given value the only one. */
    public void setValue(String value) {
        // Makes a new list instead of clearing the old one, so a list passed to setValues earlier
        // is left as it was. Calling setValue(null) gives a list holding one null.
        values = new ArrayList<String>();
        values.add(value);
    }
}
