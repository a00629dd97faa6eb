/*
 * Wraps a string identifier so it can be compared, hashed and read as a number.
 */
package com.quabelor.reb.client.common;

import java.io.Serializable;

/**
 * The identifier of a group or person as sent to clients.
 */
public class Id implements Serializable {

    private static final long serialVersionUID = 1L;

    private String value;

    public Id(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Leaves value null; being private, it cannot be called from other classes.
     */
    @SuppressWarnings("unused")
    private Id() {
    }

    /**
     * Parses the whole text as a decimal long, e.g. "42" gives 42; a null or non-numeric value
     * throws NumberFormatException.
     */
    public long longValue() {
        return Long.parseLong(value);
    }

    /**
     * Compares through String.valueOf, so null values don't throw and two ids holding null are
     * equal; hashCode uses the same conversion to stay consistent with equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Id && String.valueOf(value).equals(String.valueOf(((Id) o).value));
    }

    @Override
    public int hashCode() {
        return String.valueOf(value).hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
