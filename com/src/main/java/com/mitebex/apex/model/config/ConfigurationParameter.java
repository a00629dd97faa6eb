/*
 * Holds one configuration key with a list of string values. Most callers read the first value
 * through getValue and its typed forms.
 */
package com.mitebex.apex.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A configuration parameter: its key and its values (most have one).
 */
public class ConfigurationParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private ConfigurationParameterKey parameterKey;
    /**
     * Starts empty, so getValue on a new parameter returns null.
     */
    private List<String> values = new ArrayList<String>();

    public ConfigurationParameter() {
    }

    public ConfigurationParameter(ConfigurationParameterKey parameterKey, String value) {
        this.parameterKey = parameterKey;
        setValue(value);
    }

    public ConfigurationParameterKey getParameterKey() {
        return parameterKey;
    }

    public void setParameterKey(ConfigurationParameterKey parameterKey) {
        this.parameterKey = parameterKey;
    }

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
        // Replaces the list instead of clearing it, so a list passed earlier to setValues is left
        // untouched; a null value becomes the single element.
        values = new ArrayList<String>();
        values.add(value);
    }

    public String getString() {
        return getValue();
    }

    public long getLongValue() {
        // Trims first, so " 42 " gives 42; a missing value throws NullPointerException and
        // non-numeric text throws NumberFormatException.
        return Long.parseLong(getValue().trim());
    }

    public int getIntValue() {
        // Works like getLongValue, but also throws when the number is outside the int range.
        return Integer.parseInt(getValue().trim());
    }
}
