/*
 * Serializable country record whose natural order is by name, ignoring case.
 */
package com.mitebex.apex.model.location;

import java.io.Serializable;

/**
 * A country: its name, ISO code and international dialling code.
 */
public class Country implements Serializable, Comparable<Country> {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so the id is 0 until set.
     */
    private long id;
    private String name;
    private String countryCode;
    private String dialCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    /**
     * Treats a null name as empty, so unnamed countries sort first; e.g. "canada" sorts before
     * "Denmark" despite the case.
     */
    public int compareTo(Country other) {
        String a = name == null ? "" : name;
        String b = other.name == null ? "" : other.name;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null for an unnamed country.
        return name;
    }
}
